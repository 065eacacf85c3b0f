/*
 * Drives a video detail page. loadVideoDetail records either a full VideoItemModel or only its id.
 * attachView then starts playback through the shared VideoPlayerManager and sends the read and
 * end-ad requests through QkdApi. Replies arrive as EventBus events. Each @Subscribe handler
 * compares event.requestId with the EMRequest field it owns, so only the newest request in that
 * field can change state or the view, which is held through a SoftReference. A detail reply in the
 * id-only mode builds the channel and starts the recommend chain: list (type 6), then the continue
 * list (type 11), which fills nextVideoItem for the "next" switch. Most reports write into one
 * shared ReportInfo, so fields set by one report stay on it for later ones until they are
 * overwritten.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.ClickUtil;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.AudioRecordManager;
import com.selvirel.video.qkdcontent.presenter.IVideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.util.VideoReportFromUtil;
import com.selvirel.video.qkdcontent.video.VideoPlayerCallback;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;
import com.selvirel.video.qkdcontent.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * The view goes to the base presenter and is also kept in a SoftReference here, so the view may be
 * gone at any callback. That is why most handlers re-read viewRef.get() and check it for null
 * before touching the view.
 */
public class VideoDetailPresenter extends BasePagePresenter<IVideoDetailView> implements IVideoDetailPresenter {

    /**
     * Selects the album variants everywhere: the detail request overload that takes albumId,
     * recommend type 8 instead of 13, report page "5" instead of "2", and the album favorite flag
     * instead of hasLike when collecting.
     */
    private boolean isAlbum;
    private String videoId;
    /**
     * When true, attachView skips the play-count increment, the readVideo request and the
     * play-start report. It still requests the end ad and starts the player.
     */
    private boolean isLoopPlay;
    /**
     * Written only by the player's mute callback, with the same value that is passed to
     * setFullScreen on the view.
     */
    private boolean isFullScreen;
    /**
     * One mutable builder reused by most reports. loadVideoDetail replaces it, and
     * ensureReportInfo creates it when null. Reports that use it without ensureReportInfo require
     * loadVideoDetail to have run first.
     */
    private ReportInfo reportInfo;
    private SoftReference<IVideoDetailView> viewRef;
    /**
     * Taken from VideoPlayerManager.getInstance(), so pause, stop and release here act on that
     * shared instance.
     */
    private VideoPlayerManager playerManager;
    private String pvId;
    private ChannelModel channel;
    /**
     * Set when a continue-list reply arrives. It is reset by the first forward switch that finds
     * no forward history, so one reply supplies nextVideoItem at most once.
     */
    private boolean isNextRequested;
    private VideoItemModel videoItem;
    /**
     * Holds the end ad from a type 16 reply. It is null after a failed reply or a reply without an
     * end ad.
     */
    private VideoItemModel endAdVideo;
    /**
     * Replaced wholesale by each type 6 recommend reply. The album detail reply shows related
     * videos only once this is non-null.
     */
    private List<VideoItemModel> recommendList;
    /**
     * Comes from the continue reply: the next album item when the server sends one, otherwise a
     * random pick from the items.
     */
    private VideoItemModel nextVideoItem;

    /**
     * Both requestVideoDetail and requestEndAd assign this field. attachView calls them in that
     * order, so only the end-ad reply can pass the id check in onReadVideoEvent.
     */
    private EMRequest readRequest;
    /**
     * Shared by the detail, like, collect and follow calls. Only the most recent
     * of these gets its reply handled, by onVideoEvent, onSocialEvent or onAuthorEvent.
     */
    private EMRequest request;
    /**
     * Owned by onRecommendEvent. A newer list request makes any older pending reply fail the id
     * check.
     */
    private EMRequest recommendRequest;
    /**
     * Owned by onRecommendContinueEvent. It is sent only after a successful type 6 recommend
     * reply.
     */
    private EMRequest recommendContinueRequest;
    /**
     * The type 28 token reply is handled in onSocialEvent without comparing against this id.
     */
    private EMRequest tokenRequest;
    /**
     * Created lazily by scheduleReplayTip. It stays null until playback first starts, and
     * cancelPendingCallbacks tolerates that.
     */
    private WeakHandler handler;
    private QkmPlayOption playOption;
    /**
     * Copied into VideoPlayerInfo.currentPosTime at attach. Only the id-only load sets it to a
     * value other than 0.
     */
    private long resumePosition;
    /**
     * Entry code of the page. It decides whether resetPlayerOnRestart stops the player, and
     * VideoReportFromUtil maps it to the report "from" fields.
     */
    private int sourceType;
    /**
     * An elapsedRealtime mark set in onForeground. setPlayingState subtracts it to get the
     * reported duration.
     */
    private long playStartTime;
    private String albumId;
    private boolean isIdOnly;

    /**
     * Passed to startPlaybackWithOptions and set back to false at the end of attachView. It
     * affects only the first attach after each loadVideoDetail.
     */
    private boolean isLoopEnabled;

    /**
     * The player manager is fetched here. preloadVideo fetches it again if it is still null.
     */
    public VideoDetailPresenter(IVideoDetailView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    /**
     * Two modes. When isIdOnly is true, videoItem is a stub holding only the id and channel is
     * cleared; the full item and a channel built from its category come later from the detail
     * reply in onVideoEvent. Otherwise the given item and channel are used directly, and a null
     * item closes the page. Loop, source and id-only flags are stored before the null check, so
     * they stay set even when the page closes.
     */
    @Override
    public void loadVideoDetail(VideoItemModel videoItem, String pvId, ChannelModel channelModel, boolean isIdOnly, String videoId, String albumId, int sourceType, boolean isLoopPlay, boolean loopEnabled, long position) {
        // Runs before either mode is chosen, so a restart source stops the player even when the
        // load then ends on a null item.
        resetPlayerOnRestart(sourceType);
        isLoopEnabled = loopEnabled;
        this.isLoopPlay = isLoopPlay;
        this.sourceType = sourceType;
        this.isIdOnly = isIdOnly;

        reportInfo = new ReportInfo();
        // This reads the channel field before either branch assigns it. The builder gets the
        // previous load's channel, or null on the first load.
        reportInfo.setChannel(channel != null ? String.valueOf(channel.getId()) : null);

        if (isIdOnly) {
            channel = null;
            this.videoItem = new VideoItemModel();
            this.videoItem.setId(videoId);
            this.videoId = videoId;
            this.albumId = albumId;
            // Example: albumId "123" gives true; "0", "" or null give false.
            isAlbum = !TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0");
            this.pvId = pvId;
            // resumePosition takes the position only in the id-only path. The other path resets it
            // to 0.
            resumePosition = position;
        } else {
            // Returns without showing or reporting anything. Fields set above, such as sourceType
            // and isLoopPlay, keep their new values.
            if (videoItem == null) {
                if (viewRef.get() != null) {
                    viewRef.get().finishActivity();
                }
                return;
            }
            this.videoItem = videoItem;
            isAlbum = videoItem.isVideoAlbum();
            this.albumId = videoItem.getAlbumId();
            this.videoId = this.videoItem.getId();
            this.pvId = pvId;
            channel = channelModel;
            resumePosition = 0;
            // The view is used here without the null check done above for finishActivity.
            viewRef.get().showVideo(videoItem);
            // reportPageView needs both channel and videoItem, so it reports here only when
            // channelModel was given. The id-only mode reports after the detail reply builds a
            // channel.
            reportPageView();
        }
    }

    /**
     * Example: sourceType 8 posts PlayerRestEvent and then stops the shared player; sourceType 5
     * does nothing. Posting happens before stop(), so subscribers see the event while the player
     * is still running.
     */
    private void resetPlayerOnRestart(int sourceType) {
        if (sourceType == 8 || sourceType == 6 || sourceType == 17 || sourceType == 19) {
            EventBus.getDefault().post(new PlayerRestEvent());
            if (playerManager != null) {
                playerManager.stop();
            }
        }
    }

    @Override
    public boolean isIdOnly() {
        return isIdOnly;
    }

    @Override
    public boolean isAlbum() {
        return isAlbum;
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    /**
     * Writes into the shared builder without ensureReportInfo, so loadVideoDetail must have run.
     * Type "1" stays set on the builder for later reports.
     */
    @Override
    public void reportSource(String videoId, String from) {
        reportInfo.setVideoId(videoId)
                .setType("1")
                .setFrom(from);
        ReportUtil.reportSource(reportInfo);
    }

    /**
     * Skipped when AudioRecordManager already holds a token. The reply is stored by onSocialEvent
     * under type 28.
     */
    @Override
    public void requestSpeechToken() {
        if (!AudioRecordManager.hasSpeechToken()) {
            tokenRequest = QkdApi.getSocialApi().requestSpeechToken();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (playerManager != null) {
            playerManager.setMuted(muted);
        }
    }

    /**
     * Order matters: for non-loop play the count is incremented before reportPlayStart reads it
     * for Frequency. The read request goes out before the end-ad request, which overwrites
     * readRequest. A null videoItem skips everything, including the ad preloads.
     */
    @Override
    public void attachView(Context context, ViewGroup container, boolean continuePlay, boolean playInLockScreen) {
        if (videoItem == null) {
            return;
        }
        if (!isLoopPlay) {
            // reportPlayStart reads CacheVideoListUtil.getCount for this id below, so the
            // increment has to come first for the value to include this play.
            CacheVideoListUtil.incrementCount(videoItem.getId());
            requestVideoDetail(continuePlay);
            reportPlayStart(continuePlay, playInLockScreen);
        }
        // Sent in every attach, loop play included. requestVideoDetail has already raised the
        // refresh count that this request sends.
        requestEndAd();
        if (playerManager == null) {
            return;
        }
        // Drops any center-progress tip still pending from an earlier attach before new callbacks
        // are registered.
        cancelPendingCallbacks();
        // Prepares the end-of-detail ad slot with each ad manager before playback starts. The CPC
        // preload is given a null listener, so its result is not observed here.
        GdtAdManager.getInstance().initVideoDetailEnd();
        CpcAdPoolManager2.getInstance().preloadVideoDetailEnd((CpcAdPoolManager2.OnPreloadListener) null);
        PangolinAdManager.getInstance().preloadVideoEndDetailAd();
        PangolinAdManager.getInstance().loadCoverImage(AdConstants.AdPlot.VIDEO_END_DETAIL);
        // Album items post a type 8 VideoEvent that carries the item, with ext 1.
        if (videoItem != null && videoItem.isVideoAlbum()) {
            EventBus.getDefault().post(new VideoEvent().type(8)
            .data(videoItem).ext(1));
        }
        // player type: detail opened from the main tab or as its own page
        int mediaPlayerType = context instanceof MainActivity ? 1004 : 1002;
        // Built from the current videoItem. When it is null, playback is not started, but the
        // requests and ad preloads above have already been sent.
        VideoPlayerInfo videoPlayerInfo = buildPlayerInfo();
        if (videoPlayerInfo == null) {
            return;
        }
        videoPlayerInfo.currentPosTime = resumePosition;
        // Lock screen play sets the locked and scroll modes before playback starts.
        if (playInLockScreen) {
            playerManager.setLocked(true);
            playerManager.setScrollMode(true);
        }
        // The callbacks read the videoItem and channel fields when they fire, not when they are
        // created. After a detail reply replaces videoItem, later duration and end reports use the
        // server copy. The continuePlay, playInLockScreen and videoPlayerInfo values are fixed at
        // this call.
        playerManager.startPlaybackWithOptions(context, mediaPlayerType, container, videoPlayerInfo, isLoopPlay, continuePlay, isLoopEnabled, new VideoPlayerCallback() {
            @Override
            public void onProgress(int progress) {
                // The first progress cancels the 500 ms tip from onPlayStart, so the center
                // progress appears only if no progress comes within that time.
                cancelPendingCallbacks();
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setCoverHidden(true);
                    viewRef.get().setCenterProgressVisible(false);
                }
            }

            @Override
            public void onPlayStart() {
                cancelPendingCallbacks();
                // Example: start at t=0 ms with the first progress at 300 ms gives no tip; with
                // the first progress at 800 ms, the center progress shows at 500 ms and is hidden
                // again at 800 ms.
                scheduleReplayTip();
            }

            @Override
            public void onNextVideo(VideoPlayerInfo info) {
            }

            @Override
            public void onVideoChanged(VideoPlayerInfo info) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onVideoPrepared();
                }
            }

            @Override
            public void onPause() {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setCoverHidden(true);
                }
            }

            @Override
            public void onVideoInfo(VideoPlayerInfo info) {
            }

            // The login popup check runs before the view and item checks, so it happens even when
            // the view is gone. When albumCompleted is false, the duration and play-end reports
            // follow. The reportInfo parameter here is the player's VideoReportInfo and hides the
            // field of the same name.
            @Override
            public void onLayoutChanged(boolean reloaded, boolean hasRefer, boolean albumCompleted, VideoPlayerLayout layout, VideoReportInfo reportInfo) {
                if (!albumCompleted) {
                    showLoginPopup(LoginPopupManager.Type.PLAY);
                }
                if (viewRef == null || viewRef.get() == null || videoItem == null) {
                    return;
                }
                viewRef.get().updateRedPacketTimer(reloaded);
                if (albumCompleted) {
                    viewRef.get().setCoverHidden(true);
                    viewRef.get().setCenterProgressVisible(false);
                    viewRef.get().attachPlayerWithFlag(false, true, layout, false);
                } else {
                    // Defaults to the player's measured play duration. On a reload it is replaced
                    // by durationOrigin seconds times 1000; for example, "95" gives 95000. A value
                    // that is not numeric makes Long.parseLong throw.
                    long watchTime = reportInfo.playDuration;
                    if (reloaded) {
                        viewRef.get().attachPlayer(hasRefer, false, layout);
                        if (videoPlayerInfo != null && !TextUtils.isEmpty(videoPlayerInfo.durationOrigin)) {
                            watchTime = Long.parseLong(videoPlayerInfo.durationOrigin) * 1000;
                        }
                    }
                    // The duration report needs a channel. In the id-only mode there is none until
                    // the detail reply builds one.
                    if (channel != null) {
                        QkdApi.getVideoApi().reportPlayDuration(1, reportInfo.restartCount + "", String.valueOf(reportInfo.watchTime), watchTime + "", videoItem.getId(), 1, channel.getId(), pvId, VideoUtil.buildReportExtend(videoItem, "0", "2", String.valueOf(reportInfo.restartCount), continuePlay ?  "1" : "0"));
                    }
                    reportPlayEnd(continuePlay, playInLockScreen, reportInfo);
                    // Album progress is saved only when the layout was not reloaded, and it uses
                    // the watchTime worked out above.
                    if (videoItem.isVideoAlbum() && !reloaded) {
                        VideoHistoryManager.getInstance().addHistoryEntity(VideoHistoryEntity.generateFromModel(videoItem).setAlbumPlayProgress(watchTime));
                    }
                }
            }

            @Override
            public void onReport(VideoReportInfo reportInfo) {
                // Same reports as the non-completed branch of onLayoutChanged, but it always uses
                // the player's playDuration and does no album history.
                if (reportInfo != null) {
                    if (channel != null) {
                        QkdApi.getVideoApi().reportPlayDuration(1, reportInfo.restartCount + "", String.valueOf(reportInfo.watchTime), reportInfo.playDuration + "", videoItem.getId(), 1, channel.getId(), pvId, VideoUtil.buildReportExtend(videoItem, "0", "2", String.valueOf(reportInfo.restartCount), continuePlay ?  "1" : "0"));
                    }
                    reportPlayEnd(continuePlay, playInLockScreen, reportInfo);
                }
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setAuthorFollowed(fullScreen);
                }
            }

            // Player statistics use a fresh ReportInfo and do not need a channel; see
            // reportPlayerStats.
            @Override
            public void onReportStart(VideoReportInfo reportInfo) {
                if (videoItem != null) {
                    reportPlayerStats(reportInfo, videoItem);
                }
            }

            @Override
            public void onReportEnd(VideoReportInfo reportInfo) {
                // The cover and center progress are hidden before the error report, so the view is
                // cleaned up even when videoItem is null.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setCoverHidden(true);
                    viewRef.get().setCenterProgressVisible(false);
                }
                if (videoItem != null) {
                    reportPlayError(reportInfo, videoItem);
                }
            }

            @Override
            public void onError() {
                if (videoItem != null) {
                    // Goes through ensureReportInfo, so it works even before loadVideoDetail.
                    // Fields left by earlier reports are sent along.
                    ensureReportInfo();
                    reportInfo.setVideoId(videoItem.getId())
                            .setCategoryId(String.valueOf(videoItem.getCategory()))
                            .setFrom("2");
                    ReportUtil.reportPlayerAction(reportInfo);
                }
            }

            @Override
            public void onLoadingChanged(boolean loading) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setMoreVisible(loading);
                }
            }

            @Override
            public void onPlayStateChanged(boolean fromUser, VideoPlayerInfo playInfo) {
            }

            @Override
            public void onMuteChanged(boolean mute) {
                // The mute flag is stored in isFullScreen and passed to setFullScreen on the view.
                isFullScreen = mute;
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setFullScreen(mute);
                }
            }

            @Override
            public void onComplete() {
                // Sent only when ClickUtil.isFastDoubleClick returns false. The call collects the
                // current video with its album id and reports a title action with from "5".
                if (!ClickUtil.isFastDoubleClick()) {
                    collect(videoItem.getId(), videoItem.getAlbumId());
                    reportTitle("5");
                }
            }

            // Switching only happens with a network connection, which is checked before the view.
            // Forward switches use forward history first, then nextVideoItem once. Backward
            // switches use back history only and do nothing silently when there is none. The
            // current video's switch is reported before the target is chosen.
            @Override
            public void onVisibilityChanged(boolean isNext) {
                if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "当前无网络，请检查网络后重试！");
                    return;
                }
                if (viewRef == null || viewRef.get() == null) {
                    return;
                }
                if (videoItem != null) {
                    ensureReportInfo();
                    reportInfo.setVideoId(videoItem.getId())
                            .setCategoryId(String.valueOf(videoItem.getCategory()))
                            .setFrom("2")
                            .setAction(isNext ? "2" : "1");
                    ReportUtil.reportSwitchVideo(reportInfo);
                }
                // Example: the continue reply set nextVideoItem to B and isNextRequested to true,
                // and there is no forward history. The first next switch plays B, adds it to
                // history and clears the flag. Another next switch before a new reply shows the
                // retry toast unless history now has a forward entry.
                VideoItemModel autoVideo;
                if (isNext) {
                    autoVideo = CacheVideoListUtil.getNextHistory();
                    if (autoVideo == null) {
                        if (isNextRequested) {
                            isNextRequested = false;
                            autoVideo = nextVideoItem;
                            // When the continue reply picked no item, this adds null to history
                            // and leaves autoVideo null, so no switch happens.
                            CacheVideoListUtil.addHistory(nextVideoItem);
                        } else {
                            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "网络不佳请稍后重试");
                            return;
                        }
                    }
                } else {
                    autoVideo = CacheVideoListUtil.getPreviousHistory();
                }
                if (autoVideo != null) {
                    // The target's exposure and click are reported with from "17" before the
                    // player pauses and the view switches.
                    reportAutoNext(autoVideo);
                    AlbumModel album = autoVideo.getAlbum();
                    String albumId = album != null ? album.getId() : null;
                    if (playerManager != null) {
                        playerManager.pause();
                    }
                    // The album id comes from the target's AlbumModel, or null when it has none.
                    viewRef.get().switchToVideo(autoVideo.getId(), albumId, 1, autoVideo.getCoverImgUrl(), false, true, true);
                }
            }
        });
        // Runs on every attach after playback is started, loop play included. seekTo sets the
        // played-time report threshold (30 s here), not the play position.
        playerManager.seekTo(30000L);
        // Volume is applied only after playback was started with the options above.
        playerManager.setVolume(0.8d);
        // Later attaches on the same load start without loop enabled.
        isLoopEnabled = false;
    }

    /**
     * The lambda checks the view again, because it runs 500 ms later and the view may be gone by
     * then.
     */
    private void scheduleReplayTip() {
        if (handler == null) {
            handler = new WeakHandler();
        }
        handler.postDelayed(() -> {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setCenterProgressVisible(true);
            }
        }, 500);
    }

    private void cancelPendingCallbacks() {
        if (handler != null) {
            // Called with a null token, so pending messages from this handler are dropped,
            // including the replay tip.
            handler.removeCallbacksAndMessages((Object) null);
        }
    }

    /**
     * Sends the readVideo request, not the detail request. It raises the refresh count first, so
     * requestEndAd, which runs next in attachView, sends the new count.
     */
    private void requestVideoDetail(boolean isContinuePlay) {
        if (videoItem != null) {

            CacheVideoListUtil.incrementRefreshCount();
            // The extend payload marks continued play as "1" and normal play as "0"; it has no
            // restart count here, unlike the duration reports.
            readRequest = QkdApi.getVideoApi().readVideo(videoItem.getId(),
                    VideoUtil.buildReportExtend(videoItem, "0", "2", null, isContinuePlay ?  "1" : "0"));
        }
    }

    /**
     * The refresh count is sent as a string with the fixed "2". The reply is handled in
     * onReadVideoEvent under type 16.
     */
    private void requestEndAd() {
        if (videoItem != null) {
            readRequest = QkdApi.getVideoApi().requestVideoEndAd(videoItem.getId(),
                    String.valueOf(CacheVideoListUtil.getRefreshCount()), "2");
        }
    }

    /**
     * Resumes the current player instead of starting over. It counts and reports the play as
     * neither continued nor lock screen, and sends no read or end-ad request.
     */
    @Override
    public void replay() {
        PangolinAdManager.getInstance().loadCoverImage(AdConstants.AdPlot.VIDEO_END_DETAIL);
        if (playerManager != null) {
            playerManager.resume();
        }
        if (videoItem != null) {
            CacheVideoListUtil.incrementCount(videoItem.getId());
        }
        reportPlayStart(false, false);
    }

    /**
     * One QkmPlayOption is reused across preloads, and only p2pType is refreshed per item. Items
     * without video info or without a usable resolution are skipped.
     */
    @Override
    public void preloadVideo(VideoItemModel item) {
        if (item != null && item.getVideoInfo() != null) {
            if (playOption == null) {
                playOption = new QkmPlayOption();
            }
            if (playerManager == null) {
                playerManager = VideoPlayerManager.getInstance();
            }
            VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(item.getVideoInfo());
            if (res != null) {
                playOption.p2pType = item.getP2pType();
                playerManager.preloadMediaFile(res.getUrl(), playOption);
            }
        }
    }

    @Override
    public void pausePlayer() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    /**
     * The timestamp is taken after the player is notified and becomes the base for the next
     * setPlayingState duration.
     */
    @Override
    public void onForeground(int videoType) {
        if (playerManager != null) {
            playerManager.onForeground(videoType);
        }
        playStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setPlayingState(boolean playing, int pos) {
        if (playerManager != null) {
            playerManager.switchPlay(playing, pos);
        }
        // Example: marked at 10000 ms and switched at 25000 ms gives a duration of "15000". If
        // onForeground was never called, the mark is 0 and the value is the time since boot.
        long totalDuration = SystemClock.elapsedRealtime() - playStartTime;
        // Uses the shared builder without ensureReportInfo, so loadVideoDetail must have run. The
        // Duration value stays on the builder for later reports.
        if (videoItem != null) {
            String from = VideoReportFromUtil.toSecondaryReportFrom(sourceType);
            reportInfo
                    .setPvId(pvId)
                    .setVideoId(videoItem.getId())
                    .setFromEx("1")
                    .setFrom(from)
                    .setDuration(String.valueOf(totalDuration));
            ReportUtil.reportPlayingState(reportInfo);
        }
    }

    /**
     * Pending callbacks are cancelled first so the tip cannot fire after teardown. The player is
     * stopped before it is released by type. The type follows attachView's rule: 1004 when the
     * host is MainActivity, otherwise 1002, and 1002 also when the view or its activity is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        cancelPendingCallbacks();
        super.onDestroy();
        ICpcAdManager.VIDEO_AD_MANAGER.reset();
        if (playerManager != null) {
            playerManager.stopPlayback(true, false);
            IVideoDetailView view = viewRef.get();
            if (view != null && view.getHostActivity() != null) {
                playerManager.releaseByType(view.getHostActivity() instanceof MainActivity ? 1004 : 1002);
            } else {
                playerManager.releaseByType(1002);
            }
        }
    }

    /**
     * Same stop call as onDestroy, without resetting the ad manager or releasing the player.
     */
    @Override
    public void stopPlayback() {
        if (playerManager != null) {
            playerManager.stopPlayback(true, false);
        }
    }

    /**
     * Leaves full screen and keeps playing in the page's player.
     */
    public void exitFullScreen() {
        // Calls the same stop() that resetPlayerOnRestart uses.
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    /**
     * The current video was reported: it is marked disliked and the dismissal is reported for its
     * channel, as the feed does.
     */
    public void onReportClick() {
        // Builds a fresh ReportInfo, so fields left on the shared builder are not sent with the
        // dismissal.
        if (videoItem == null) {
            return;
        }
        videoItem.setIsDisLike();
        ReportUtil.reportVideoDismiss(new ReportInfo()
                .setChannel(channel != null ? String.valueOf(channel.getId()) : null)
                .setVideoId(videoItem.getId()));
    }

    private VideoPlayerInfo buildPlayerInfo() {
        return VideoPlayerInfo.newInstance(videoItem);
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return videoItem;
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return recommendList;
    }

    @Override
    public VideoItemModel getNextVideo() {
        return nextVideoItem;
    }

    /**
     * The no-argument form always sends a null album id, so only the video is favorited. videoItem
     * must be set.
     */
    @Override
    public EMRequest collect() {
        return collect(videoItem.getId(), null);
    }

    @Override
    public EMRequest collect(String videoId, String albumId) {
        // albumId is sent only when VideoUtil.isValidCount accepts it; otherwise null is sent.
        // The reply comes back as an event, so this returns null.
        request = QkdApi.getSocialApi().favoriteVideo(pvId, videoId, VideoUtil.isValidCount(albumId) ? albumId : null);
        // The player gets setFullScreen(true) here and setFullScreen(false) in cancelCollect.
        if (playerManager != null) {
            playerManager.setFullScreen(true);
        }
        return null;
    }

    @Override
    public EMRequest cancelCollect() {
        // Like collect(), this sends no album id. The reply is handled under type 26.
        return cancelCollect(videoItem.getId(), null);
    }

    @Override
    public EMRequest cancelCollect(String videoId, String albumId) {
        // The album id is sent only when VideoUtil.isValidCount accepts it. The reply comes back as
        // an event, so this returns null.
        request = QkdApi.getSocialApi().cancelFavoriteVideo(videoId, VideoUtil.isValidCount(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setFullScreen(false);
        }
        return null;
    }

    /**
     * Optimistic: the thumbs flag is set to 1 before the request, and a failed type 22 reply sets
     * it back to 0. The login popup check runs after the request is sent.
     */
    @Override
    public void like() {
        videoItem.setHasThumbs(1);
        request = QkdApi.getSocialApi().likeVideo(videoItem.getId());
        showLoginPopup(LoginPopupManager.Type.LIKE);
    }

    /**
     * Optimistic: the flag drops to 0 at once, and a failed type 23 reply restores it to 1.
     */
    @Override
    public void cancelLike() {
        videoItem.setHasThumbs(0);
        request = QkdApi.getSocialApi().cancelLikeVideo(videoItem.getId());
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public void requestDetail() {
        // This local int is the channel report code from VideoReportFromUtil and hides the String
        // pvId field, which is not sent.
        int pvId = VideoReportFromUtil.getChannelReportFrom(sourceType, channel);
        // Albums use the overload that takes albumId. Either reply is handled in onVideoEvent
        // through the shared request field.
        if (isAlbum) {
            request = QkdApi.getVideoApi().requestVideoDetail(videoId, albumId, pvId);
        } else {
            request = QkdApi.getVideoApi().requestVideoDetail(videoId, pvId);
        }
    }

    @Override
    public void refreshDetail() {
        int pvId = VideoReportFromUtil.getChannelReportFrom(sourceType, channel);
        // Albums get no refresh request, so no refresh reply or error reaches the view for them.
        if (!isAlbum) {
            request = QkdApi.getVideoApi().refreshVideoDetail(videoId, pvId);
        }
    }

    @Override
    public void requestRecommendList() {
        // Nothing is sent without a channel. In the id-only mode the detail reply calls this once
        // it has built one.
        if (channel == null || videoItem == null) {
            return;
        }
        // Type 8 is sent for albums and 13 otherwise. The reply is handled under type 6 in
        // onRecommendEvent, which then starts the continue request.
        recommendRequest = QkdApi.getVideoApi().getRecommendList(String.valueOf(channel.getId()), videoId,
                isAlbum ? 8 : 13,
                pvId, videoItem.getAlbumId(), videoItem.getEpisode());
    }

    public void requestRecommendContinue() {
        if (channel == null || videoItem == null) {
            return;
        }
        // Same arguments as the list request, sent only after a successful list reply. Its type 11
        // reply fills nextVideoItem.
        recommendContinueRequest = QkdApi.getVideoApi().requestRecommendVideos(String.valueOf(channel.getId()),
                videoId, isAlbum ? 8 : 13,
                pvId, videoItem.getAlbumId(), videoItem.getEpisode());
    }

    /**
     * All three VideoEvent subscribers receive every VideoEvent. Each one filters by the id of its
     * own request field, and with POSTING they run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 7:
                if (event.success && event.data != null) {
                    VideoDetailResponse detailResponse = (VideoDetailResponse) event.data;
                    VideoItemModel data = detailResponse.getData();
                    // Finds the current video in the album play list and marks its index. Example:
                    // play list ids [a, b, c] with data id b marks b and stores position 1. With
                    // no match, nothing is marked.
                    List<VideoItemModel> videoItemModels = data.getPlayList();
                    for (int i = 0; i < videoItemModels.size(); i++) {
                        VideoItemModel videoItemModel = videoItemModels.get(i);
                        if (videoItemModel.getId().equals(data.getId())) {
                            videoItemModel.setCurAlbumPlaying(true);
                            data.setAlbumPlayingPosition(i);
                            break;
                        }
                    }
                    // The stub or earlier item is replaced by the server copy. Player callbacks
                    // read this field, so later reports use the new item.
                    videoItem = data;
                    int category = videoItem.getCategory();
                    // Only the first detail reply in the id-only mode gets here, because the
                    // channel built from the category makes the check false afterwards. It
                    // triggers the page-view report and the recommend list.
                    if (channel == null) {
                        channel = new ChannelModel();
                        channel.setId(category);
                        reportPageView();
                        requestRecommendList();
                    }
                    bindVideoItem(videoItem);
                    VideoHistoryManager.getInstance().addVideoHistory(videoItem);
                    // Related videos show here only when the recommend reply arrived first and the
                    // page is an album.
                    if (recommendList != null && isAlbum) {
                        view.showRelatedVideo(videoItem);
                    }
                } else {
                    viewRef.get().showError(event.code, event.msg);
                }
                break;
            case 3:
                if (event.success && event.data != null) {
                    // An empty detail list gives no item to apply.
                    if (event.data instanceof VideoItemResponse && !((VideoItemResponse) event.data).getData().isEmpty()) {
                        VideoItemResponse itemModel = (VideoItemResponse) event.data;
                        videoItem = itemModel.getData().get(0);
                        int category = videoItem.getCategory();
                        if (channel == null) {
                            channel = new ChannelModel();
                            channel.setId(category);
                            reportPageView();
                            requestRecommendList();
                        }
                        bindVideoItem(videoItem);
                        VideoHistoryManager.getInstance().addVideoHistory(videoItem);
                    }
                } else {
                    viewRef.get().showError(event.code, event.msg);
                }
                break;
            // A refresh reply updates the item and builds a channel if needed. Unlike types 7 and
            // 3, it reports no page view, requests no recommendations and writes no history.
            case 14:
                if (event.success && event.data != null) {
                    if (event.data instanceof VideoItemResponse && !((VideoItemResponse) event.data).getData().isEmpty()) {
                        VideoItemResponse itemModel = (VideoItemResponse) event.data;
                        videoItem = itemModel.getData().get(0);
                        int category = videoItem.getCategory();
                        if (channel == null) {
                            channel = new ChannelModel();
                            channel.setId(category);
                        }
                        // Example: hasFollow "1" gives true; "0" or null give false.
                        view.onDetailRefreshed("1".equals(videoItem.getHasFollow()));
                    }
                } else {
                    view.showRefreshError(event.code, event.msg);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || recommendRequest == null || recommendRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 6:
                if (event.success && event.data != null) {
                    VideoListResponse videoListResponse = (VideoListResponse) event.data;
                    // The list is shown together with the current item, and the continue request
                    // that supplies nextVideoItem starts only after this success.
                    recommendList = videoListResponse.getData().getItems();
                    view.showVideoWithList(videoItem, recommendList);
                    requestRecommendContinue();
                } else {
                    view.onRecommendError();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendContinueEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || recommendContinueRequest == null || recommendContinueRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 11:
                if (event.success && event.data != null) {
                    VideoListResponse videoListResponse = (VideoListResponse) event.data;
                    List<VideoItemModel> items = videoListResponse.getData().getItems();
                    // The next album item wins when present; otherwise VideoUtil.pickRandomVideo
                    // chooses from the items with a null second argument.
                    if (videoListResponse.getData() != null && videoListResponse.getData().getNextAlbumItem() != null) {
                        nextVideoItem = videoListResponse.getData().getNextAlbumItem();
                    } else {
                        nextVideoItem = VideoUtil.pickRandomVideo(items, null);
                    }
                    // Set even when no item was picked, so the next forward switch uses up this
                    // reply.
                    isNextRequested = true;
                    if (nextVideoItem != null) {
                        // The chosen item's play event is reported as continued play, and its
                        // cover is prefetched so the switch can show it.
                        reportPlayEvent(nextVideoItem, true);
                        LoadImageUtil.prefetchImage(LoadImageUtil.getUri(nextVideoItem.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                    }
                } else {
                    view.onRecommendError();
                }
                break;
        }
    }

    /**
     * The view is used without a null check; each caller has already checked it.
     */
    private void bindVideoItem(VideoItemModel videoItem) {
        viewRef.get().showVideo(videoItem);
        viewRef.get().onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // The speech token is stored before the request-id filter, so any type 28 reply is
        // accepted whether or not it matches tokenRequest.
        if (event.type == 28) {
            SpeechTokenResponse response = (SpeechTokenResponse) event.data;
            if (response != null && response.success()) {
                setSpeechToken(response.getData());
            }
        }
        IVideoDetailView view = viewRef.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        Response response = (Response) event.data;
        switch (event.type) {
            case 22:
                // A like counts as applied when the event succeeded and the response is null or
                // has code 0. Example: success with code 5 sets the thumbs flag back to 0.
                if (!(event.success && (response == null || response.getCode() == 0))) {
                    videoItem.setHasThumbs(0);
                }
                break;
            case 23:
                if (!(event.success && (response == null || response.getCode() == 0))) {
                    videoItem.setHasThumbs(1);
                }
                break;
            case 25:
                // Collect results need a non-null response whose success() is true. A null
                // response is treated as a failure, unlike the like cases.
                if (response != null && response.success()) {
                    view.onCollectSuccess(isAlbum);
                    if (isAlbum) {
                        videoItem.setAlbumHasFavorite(1);
                    } else {
                        videoItem.setHasLike(1);
                    }
                } else {
                    view.showCollectError(event.msg);
                }
                break;
            case 26:
                if (response != null && response.success()) {
                    view.onCancelCollectSuccess(isAlbum);
                    if (isAlbum) {
                        videoItem.setAlbumHasFavorite(0);
                    } else {
                        videoItem.setHasLike(0);
                    }
                } else {
                    view.showCancelCollectError(event.msg);
                }
                break;
        }
    }

    /**
     * A null model leaves any cached token in place.
     */
    private void setSpeechToken(SpeechTokenModel model) {
        if (model != null) {
            AudioRecordManager.speechToken = model;
        }
    }

    private void showLoginPopup(LoginPopupManager.Type type) {
        // The result of shouldPopup is not used here.
        LoginPopupManager.getInstance().shouldPopup(type);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent event) {
        IVideoDetailView view = viewRef.get();
        if (view == null || readRequest == null || readRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // Only type 16 end-ad replies are handled. Because requestEndAd is sent after
            // readVideo, the read reply's id does not match by the time it arrives.
            case 16:
                if (event.success && event.data != null) {
                    VideoEndAdResponse response = (VideoEndAdResponse) event.data;
                    if (response.getData() != null && response.getData().getVideoEndAd() != null) {
                        endAdVideo = response.getData().getVideoEndAd();
                    } else {
                        endAdVideo = null;
                    }
                } else {
                    endAdVideo = null;
                }
                break;
        }
    }

    @Override
    public void reportStartPlayback() {
        // No null checks: reportInfo, videoItem and channel must all be set, which in the id-only
        // mode means after the detail reply.
        reportInfo.setPvId(pvId)
                .setVideoId(videoItem.getId())
                .setFrom("3")
                .setChannel(String.valueOf(channel.getId()))
                .setCategoryId(String.valueOf(videoItem.getCategory()));
        ReportUtil.reportStartPlayback(reportInfo);
    }

    @Override
    public void reportTitle(String from) {
        // Does nothing until both channel and videoItem exist. It uses the shared builder, so
        // Type, Style and similar fields from earlier reports go along with it.
        if (channel != null && videoItem != null) {
            reportInfo.setPvId(pvId)
                    .setVideoId(videoItem.getId())
                    .setFrom(from)
                    .setChannel(String.valueOf(channel.getId()));
            ReportUtil.reportTitle(reportInfo);
        }
    }

    @Override
    public void reportShare(String from, String shareFrom, String shareEntrance, String action) {
        if (channel != null && videoItem != null) {
            // The share origin goes into Type and the entrance into Style. Both stay on the
            // builder for later reports.
            reportInfo.setPvId(pvId)
                    .setVideoId(videoItem.getId())
                    .setFrom(from)
                    .setType(shareFrom)
                    .setStyle(shareEntrance)
                    .setChannel(String.valueOf(channel.getId()))
                    .setAction(action);
            ReportUtil.reportShare(reportInfo);
        }
    }

    @Override
    public void reportPausePlayback() {
        if (channel != null && videoItem != null) {
            reportInfo.setPvId(pvId)
                    .setChannel(String.valueOf(channel.getId()))
                    .setVideoId(videoItem.getId())
                    .setFrom("3");
            ReportUtil.reportPausePlayback(reportInfo);
        }
    }

    @Override
    public void reportShowControls() {
        if (channel != null && videoItem != null) {
            reportInfo.setPvId(pvId)
                    .setVideoId(videoItem.getId())
                    .setChannel(String.valueOf(channel.getId()))
                    .setFrom("3");
            ReportUtil.reportShowControls(reportInfo);
        }
    }

    @Override
    public void reportPlay(String from, String action) {
        // Unguarded like reportStartPlayback: channel, videoItem and reportInfo must be set.
        reportInfo.setType("1")
                .setVideoId(videoItem.getId())
                .setFrom(from)
                .setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportPlay(reportInfo);
    }

    @Override
    public boolean hasDownloadUrl() {
        // An empty download URL counts as none.
        return videoItem != null && !TextUtils.isEmpty(videoItem.getDownloadUrl());
    }

    @Override
    public VideoDownloadModel getDownloadInfo() {
        return videoItem == null ? null : videoItem.getDownloadModel();
    }

    /**
     * Needs a channel and an item; ensureReportInfo makes the builder available. Example: with
     * isFloatWindow true, from becomes "19" whatever the source, and the tertiary fromEx still
     * comes from sourceType. The publisher is "" when the item has no author.
     */
    public void reportPlayStart(boolean isContinuePlay, boolean isFloatWindow) {
        if (channel == null || videoItem == null) {
            return;
        }
        ensureReportInfo();
        String from = VideoReportFromUtil.toReportFromCode(sourceType);
        if (isFloatWindow) {
            from = "19";
        }
        String from2 = VideoReportFromUtil.toTertiaryReportFrom(sourceType);
        reportInfo.setPvId(pvId)
                .setVideoId(videoItem.getId())
                .setChannel(String.valueOf(channel.getId()))
                .setPublisherId(videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getCount(videoItem.getId())))
                .setCategoryId(String.valueOf(videoItem.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(videoItem))
                .setAlbumId(videoItem.getAlbumId())
                .setEpisode(videoItem.getEpisode())
                .setFrom(from)
                .setFromEx(from2)
                .setPage(isAlbum ? "5" : "2")
                .setIsContinuePlay(isContinuePlay ? "1" : "0")
                .setAction("1");
        ReportUtil.reportPlayStart(reportInfo);
    }

    /**
     * Returns early without a channel, info or item. Example: restartCount 2, isEightyPercent true
     * and isFourSeconds false give type "1", then an eighty-percent report followed by the end
     * report. Exceptions from building or sending are caught and printed, so a failed report does
     * not reach the player callback that called it.
     */
    private void reportPlayEnd(boolean isContinuePlay, boolean isFloatWindow, VideoReportInfo info) {
        if (channel == null || info == null || videoItem == null) {
            return;
        }
        boolean half = info.isEightyPercent;
        boolean four = info.isFourSeconds;
        String type = info.restartCount > 0 ? "1" : "0";
        // In lock screen mode the secondary from code is mapped from source 24 instead of
        // sourceType.
        String from =  VideoReportFromUtil.toSecondaryReportFrom(isFloatWindow ? 24 : sourceType);
        try {
            ensureReportInfo();
            reportInfo.setPvId(pvId)
                    .setVideoId(videoItem.getId())
                    .setChannel(String.valueOf(channel.getId()))
                    .setDuration(String.valueOf(info.watchTime))
                    .setPlayDuration(String.valueOf(info.playDuration))
                    .setPublisherId(videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : "")
                    .setFrequency(String.valueOf(CacheVideoListUtil.getCount(videoItem.getId())))
                    .setCategoryId(String.valueOf(videoItem.getCategory()))
                    .setAlgorithmId(VideoUtil.getAlgorithmId(videoItem))
                    .setAlbumId(videoItem.getAlbumId())
                    .setEpisode(videoItem.getEpisode())
                    .setFrom(from)
                    .setType(type)
                    .setFullScreenClick(String.valueOf(info.screenClickNum))
                    .setScreenType(String.valueOf(info.screenType))
                    .setPage(isAlbum ? "5" : "2")
                    .setIsContinuePlay(isContinuePlay ? "1" : "0")
                    .setAction("1");
            if (half) {
                ReportUtil.reportPlayEightyPercent(reportInfo);
            }
            if (four) {
                ReportUtil.reportPlayFourSeconds(reportInfo);
            }
            ReportUtil.reportPlayEnd(reportInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from loadVideoDetail and from the first detail reply. Without a channel or item,
     * nothing is reported.
     */
    private void reportPageView() {
        if (channel == null || videoItem == null) {
            return;
        }
        String from = VideoReportFromUtil.toReportFromCode(sourceType);
        ensureReportInfo();
        reportInfo
                .setVideoId(videoItem.getId())
                .setPvId(pvId)
                .setFrom(from)
                .setChannel(String.valueOf(channel.getId()))
                .setCategoryId(String.valueOf(videoItem.getCategory()));
        ReportUtil.reportPageView(reportInfo);
    }

    private void reportPlayerStats(VideoReportInfo info, VideoItemModel model) {
        if (model == null || info == null) {
            return;
        }
        // A fresh builder keeps player statistics apart from the shared page fields. Only the pvId
        // is taken from the page.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setPvId(pvId)
                .setVideoId(model.getId())
                .setPlayerVersion(info.playerVersion)
                .setVideoUrl(info.url)
                .setConnectIp(info.connectIpAddr)
                .setDuration(String.valueOf(info.watchTime))
                .setDnsParser(String.valueOf(info.dnsUseTime))
                .setConnectTime(String.valueOf(info.ipUseTime))
                .setFirstPkgRcv(String.valueOf(info.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(info.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(info.firstRenderComUseTime))
                .setBlockNum(String.valueOf(info.blockNum))
                .setBlockTime(String.valueOf(info.blockTime))
                .setSeekNum(String.valueOf(info.seekNum))
                .setSeekTime(String.valueOf(info.seekTime))
                .setAvchw(info.isUsingAVCHW ? "1" : "0")
                .setFrom("1");
        ReportUtil.reportPlayData(reportInfo, info.playerExtMap);
    }

    /**
     * A channel is required, but it is not sent; the report goes out on a fresh builder with the
     * error code from the player.
     */
    private void reportPlayError(VideoReportInfo info, VideoItemModel model) {
        if (channel == null || model == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setPvId(pvId)
                .setVideoId(model.getId())
                .setPlayerVersion(info.playerVersion)
                .setVideoUrl(info.url)
                .setConnectIp(info.connectIpAddr)
                .setErrorCode(String.valueOf(info.playErrorCode))
                .setAvchw(info.isUsingAVCHW ? "1" : "0")
                .setFrom("1");
        ReportUtil.reportPlayError(reportInfo, info.playerExtMap);
    }

    /**
     * The from "4" and continue "0" values are set on the shared builder first, because
     * reportRecommendExposure does not set them. A click (isExposure false) also sends a recommend
     * play event.
     */
    public void reportRecommendShow(VideoItemModel model, boolean isExposure) {
        ensureReportInfo();
        reportInfo
                .setFrom("4")
                .setIsContinuePlay("0");
        reportRecommendExposure(model, isExposure);
        if (!isExposure) {
            reportPlayEvent(model, false);
        }
    }

    /**
     * A click on a continue item reports both exposure and click, with continue "1". Each is still
     * subject to the once-per-id rule.
     */
    public void reportContinueClick(VideoItemModel model) {
        ensureReportInfo();
        reportInfo
                .setFrom("4")
                .setIsContinuePlay("1");
        reportRecommendExposure(model, true);
        reportRecommendExposure(model, false);
    }

    /**
     * Same as reportContinueClick except for from "17", which marks automatic switches from the
     * player.
     */
    private void reportAutoNext(VideoItemModel model) {
        ensureReportInfo();
        reportInfo
                .setFrom("17")
                .setIsContinuePlay("1");
        reportRecommendExposure(model, true);
        reportRecommendExposure(model, false);
    }

    private void reportRecommendExposure(VideoItemModel model, boolean isExposure) {
        if (channel == null || model == null) {
            return;
        }
        String id = model.getId();
        int category = model.getCategory();
        // each video is reported once per kind
        if (!CacheVideoListUtil.hasCacheKey(isExposure, "videoDetailRecommend", id)) {
            CacheVideoListUtil.putCacheKey(isExposure, "videoDetailRecommend", id);
            reportInfo.setVideoId(id)
                    .setPvId(pvId)
                    .setChannel(String.valueOf(channel.getId()))
                    .setCategoryId(String.valueOf(category))
                    .setAlbumId(channel.isAlbumChannel() ? model.getAlbumId() : null)
                    .setEpisode(channel.isAlbumChannel() ? model.getEpisode() : null);
            if (isExposure) {
                // Action "1" is set only for exposures, but it stays on the builder for a later
                // click report.
                reportInfo.setAction("1");
                ReportUtil.reportRecommendExposure(reportInfo);
            } else {
                ReportUtil.reportRecommendClick(reportInfo);
            }
        }
    }

    /**
     * Not deduplicated, unlike exposures, and channel is used without a check. Its callers need a
     * channel to reach this point.
     */
    private void reportPlayEvent(VideoItemModel model, boolean isContinuePlay) {
        String id = model.getId();
        int category = model.getCategory();
        reportInfo.setVideoId(id)
                .setPvId(pvId)
                .setChannel(String.valueOf(channel.getId()))
                .setCategoryId(String.valueOf(category))
                .setAlbumId(channel.isAlbumChannel() ? model.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? model.getEpisode() : null)
                .setFrom("4")
                .setIsContinuePlay(isContinuePlay ? "1" : "0");
        ReportUtil.reportRecommendPlay(reportInfo);
    }

    public void reportAlbumExposure(String albumId, boolean isExposure) {
        if (channel == null) {
            return;
        }
        // Album keys get the "album" prefix so they cannot clash with video ids in the same cache.
        // Only clicks send a report, with position "2"; an exposure is only recorded.
        if (!CacheVideoListUtil.hasCacheKey(isExposure, "videoDetailRecommend", "album" + albumId)) {
            CacheVideoListUtil.putCacheKey(isExposure, "videoDetailRecommend", "album" + albumId);
            if (!isExposure) {
                ReportUtil.reportAlbumClick(new ReportInfo().setAlbumId(albumId).setPosition("2"));
            }
        }
    }

    @Override
    public void followAuthor(String id) {
        // Follow and unfollow share one API call and differ only in the flag. Replies come back as
        // AuthorEvent types 2 and 3 through the shared request field.
        request = QkdApi.getAuthorApi().followAuthor(id, true);
    }

    @Override
    public void unfollowAuthor(String id) {
        request = QkdApi.getAuthorApi().followAuthor(id, false);
    }

    @Override
    public VideoItemModel getEndAdVideo() {
        return endAdVideo;
    }

    @Override
    public void clearLoopPlay() {
        // The next attachView counts the play, sends the read request and reports play start
        // again.
        isLoopPlay = false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        // Follow replies compete for the same request field as detail, like and collect. A later
        // call of any of them makes this reply fail the id check.
        IVideoDetailView view = viewRef.get();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 2:
                Response response = (Response) event.data;
                if (response != null && response.success()) {
                    view.onFollowSuccess();
                } else {
                    view.showFollowError(event.code, event.msg);
                }
                break;
            case 3:
                response = (Response) event.data;
                if (response != null && response.success()) {
                    view.onUnfollowSuccess();
                } else {
                    view.showUnfollowError(event.code, event.msg);
                }
                break;
        }
    }

    private void ensureReportInfo() {
        // Channel and pvId are applied only when the builder is created. An existing builder keeps
        // whatever channel and pvId it already has.
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.setChannel(channel != null ? String.valueOf(channel.getId()) : null)
                    .setPvId(pvId);
        }
    }
}
