/*
 * Runs one channel's video feed: it loads pages of videos, binds them into videoList and drives
 * the shared VideoPlayerManager for the row that plays inline. Each network call returns an
 * EMRequest whose requestId is stored in a field, and the @Subscribe handlers drop any VideoEvent
 * or SocialEvent whose id is not the latest one. Replies fill recommendItem, insertItem,
 * albumNextItem and endAdItem, which the player callback in playVideo later uses to insert a row
 * after the played one or to swap the row for a history or recommend item. setChannel must run
 * first, because it creates videoList and reportInfo and sets the channel that most methods read.
 * Most report methods change the one shared reportInfo before sending it, so a field set for one
 * report stays in place for later reports that do not overwrite it.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.IVideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.util.VideoReportFromUtil;
import com.selvirel.video.qkdcontent.video.VideoPlayerCallback;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;
import com.selvirel.video.qkdcontent.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.view.IVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoPresenter extends BasePagePresenter<IVideoView> implements IVideoPresenter {
    /**
     * Set to true by the player's next-video callback and cleared at the start of every playVideo
     * call.
     */
    private boolean playCompleted;
    private ChannelModel channel;
    /**
     * Rows shown by the view. A refresh replaces it, a load-more appends to it, and an insert item
     * is added right after the row that just played.
     */
    private List<VideoItemModel> videoList;
    /**
     * -1 means no row is playing. getPlayingIndex() returns this value.
     */
    private int playingIndex = -1;
    /**
     * Shared by like, cancelLike, collect and cancelCollect. Only the reply to the latest of these
     * calls passes the requestId check in the SocialEvent handler, so the reply to an earlier call
     * is ignored.
     */
    private EMRequest likeRequest;
    /**
     * Matched in onVideoEvent. A newer list request replaces this one, so a late reply to an older
     * request is not bound.
     */
    private EMRequest listRequest;
    private EMRequest recommendRequest;
    private EMRequest insertRequest;

    /**
     * Candidate for the next video, taken from the latest recommend reply. It is also the fallback
     * when there is no next history entry.
     */
    private VideoItemModel recommendItem;
    /**
     * Video that the player callback inserts after the played row when playback stops. The latest
     * insert reply sets it.
     */
    private VideoItemModel insertItem;
    /**
     * Buffer reused by preloadVideos and cleared on each call. Entry i pairs with entry i of
     * preloadOptions.
     */
    private List<String> preloadUrls = new ArrayList<>();
    private List<QkmPlayOption> preloadOptions = new ArrayList<>();

    /**
     * False puts the presenter in lock-screen mode. That mode selects the "16", "18" and "23"
     * report sources, the "lockScreen" cache key, gap style 1, lock-screen ad marking, and no
     * login popup or player release on destroy.
     */
    private boolean supportFullScreen = true;
    /**
     * When true, a load-more asks for page 0 instead of loadedPage. Every bound refresh sets it
     * back to false.
     */
    private boolean pagingReset;
    private List<Integer> cachedIndexes = new ArrayList<>();
    /**
     * Gap style given to new rows in full-screen mode. The value -1 gives style 0.
     */
    private int hideLayout = -1;
    /**
     * Last value from the player's onMuteChanged callback. isFullScreen returns it.
     */
    private boolean playerFullScreen;
    /**
     * Item list of the last recommend reply that had no next-album item. getNextVideo picks from
     * it when recommendItem is the same video as insertItem.
     */
    private List<VideoItemModel> recommendItems;

    /**
     * Set only when playVideo runs with fromFeed false, and cleared by every refresh. replaceVideo
     * does nothing while it is null.
     */
    private VideoItemModel playingItem;
    private VideoPlayerManager playerManager;
    private boolean fromFeed;
    /**
     * The view calls go through this reference. Most paths check get() for null before using it.
     */
    private SoftReference<IVideoView> viewRef;

    private ReportInfo reportInfo; // 埋点属性
    private QkmPlayOption playOption;

    /**
     * Page view id from the pager of the last bound list. It is sent with list, recommend, insert
     * and favorite requests and with most reports.
     */
    private String pvId;
    /**
     * Read by the next bindVideoList, which then removes ads from the new page instead of
     * preparing them, and clears the flag.
     */
    private boolean autoRefreshPending;
    /**
     * Set to true by each recommend reply. It lets one "next" switch with an empty history fall
     * back to recommendItem, and that switch clears it.
     */
    private boolean nextRetryAllowed;

    private List<String> seenIds;
    /**
     * Either 2 (refresh) or 1 (load-more). It picks the page that is sent, the status code given
     * to onLoadSuccess or onLoadFailed, and whether bindVideoList replaces or appends.
     */
    private int loadType;
    /**
     * Current page from the last refresh reply. The next refresh sends it, and refresh-time
     * reports use it.
     */
    private int currentPage;
    /**
     * Set to 0 by each refresh, then to the current page of each load-more reply. The next
     * load-more sends it.
     */
    private int loadedPage;
    private int pageSize;
    /**
     * Counts bound replies, and the count is passed to the feed ad preparation. It is never reset.
     */
    private int responseCount;
    /**
     * Incremented before each list request, so the first request is sent with 1.
     */
    private int requestCount;
    private WeakHandler loginHandler;
    private WeakHandler playHandler;

    private EMRequest detailRequest;
    private EMRequest albumRequest;
    private EMRequest endAdRequest;
    /**
     * Detail reply item. It is kept only when its album id matches the album of the row at
     * playingIndex.
     */
    private VideoItemModel albumNextItem;
    private VideoItemModel lastPlayedItem;
    private VideoItemModel endAdItem;
    /**
     * Page the next requestAlbumHot asks for. It starts at 1, becomes the returned page plus one
     * after each good reply, and collapseAlbum sets it back to 1.
     */
    private int albumPage = 1;

    /**
     * Keeps its own soft reference to the view next to the one the base class holds. The player
     * manager comes from getInstance, so stop, pause and release here act on that one instance.
     */
    public VideoPresenter(IVideoView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    public void setHideLayout(int hideLayout) {
        this.hideLayout = hideLayout;
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
    }

    @Override
    public void setChannel(ChannelModel channel) {
        // A null channel is replaced by a default channel with id 255 before any state is built
        // from it.
        if (channel == null) {
            channel = new ChannelModel();
            channel.setId(255);
            channel.setTitle("255");
            channel.setTitle("推荐");
        }
        this.channel = channel;

        // Starts a new row list, seen-id list and report info, so a channel switch drops the old
        // rows. reportInfo carries the new channel id from the start.
        videoList = new ArrayList<>();
        seenIds = new ArrayList<>();
        reportInfo = new ReportInfo();
        reportInfo.setChannel(String.valueOf(this.channel.getId()));
    }

    /**
     * Copies the given rows into videoList with addAll, so later changes to the passed list do not
     * reach videoList. A null list throws.
     */
    @Override
    public void setVideoList(List<VideoItemModel> list) {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.clear();
        videoList.addAll(list);
    }

    @Override
    public void loadMore(final String lastItemId) {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onRequest(int i) {
                // The last item id is sent as the refreshFrom argument of a load-more request.
                loadVideos(1, lastItemId, null);
            }
        });
    }

    @Override
    public void refresh() {
        refreshWithExtra(null);
    }

    /**
     * Only sets a flag and starts no load. The next bindVideoList, from whatever load comes next,
     * reads the flag and clears it.
     */
    public void requestAutoRefresh() {
        autoRefreshPending = true;
    }

    /**
     * Runs through the base class's refresh gate. When it runs, it forgets the feed state and the
     * playing row, tells the view a load starts, and requests a refresh (type 2) with an empty
     * refreshFrom and the given extra payload.
     */
    private void refreshWithExtra(final String extra) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int i) {
                fromFeed = false;
                playingItem = null;
                viewRef.get().onLoadStart();
                loadVideos(2, "", extra);
            }
        });
    }

    /**
     * Refreshes from a JSON string instead of the network. The string is parsed into a list
     * response and bound through onVideoListLoaded with loadType 2, so it replaces the rows. A
     * parse error is printed and leaves the list as it was.
     */
    @Override
    public void refreshFromJson(String json) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int i) {
                fromFeed = false;
                playingItem = null;
                VideoListResponse response = null;
                loadType = 2;
                try {
                    response = JSONUtils.fromJson(json, VideoListResponse.class);
                    if (response != null) {
                        onVideoListLoaded(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for an index outside videoList instead of throwing.
     */
    @Override
    public VideoItemModel getVideoAt(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return null;
        }
        return videoList.get(position);
    }

    /**
     * Returns recommendItem, except when the insert reply gave the same video id. In that case it
     * picks again from recommendItems, passing insertItem to pickRandomVideo. The returned model
     * is changed in place to take the last played row's gap style, with 3 copied as 2: a last gap
     * style of 3 gives 2, and 1 gives 1.
     */
    @Override
    public VideoItemModel getNextVideo() {
        VideoItemModel current = recommendItem;
        if (recommendItem != null && insertItem != null && TextUtils.equals(recommendItem.getId(), insertItem.getId())) {
            current = VideoUtil.pickRandomVideo(recommendItems, insertItem);
        }
        if (lastPlayedItem != null && current != null) {
            current.setVideoGapStyle(lastPlayedItem.getVideoGapStyle() == 3 ? 2 : lastPlayedItem.getVideoGapStyle());
        }
        return current;
    }

    @Override
    public VideoItemModel getLastPlayedVideo() {
        return lastPlayedItem;
    }

    @Override
    public void replaceVideo(int position, VideoItemModel videoItemModel, boolean isFull) {
        // The row is replaced only if the index is valid, a non-feed playVideo has set
        // playingItem, the new model is not null, and it does not equal the current row. After
        // replacing, the view is told to redraw that position.
        if (ListUtils.isValidIndex(position, videoList) && playingItem != null && videoItemModel != null && !videoList.get(position).equals(videoItemModel)) {
            videoList.set(position, videoItemModel);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().updateCurrentVideo(position, videoItemModel, isFull);
            }
        }
    }

    public void resetAutoPlay() {
    }

    @Override
    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    @Override
    public ChannelModel getChannel() {
        return channel;
    }

    @Override
    public String getPvId() {
        return pvId;
    }

    /**
     * Searches for the first row with a non-empty id equal to videoId and asks the view to remove
     * it. videoList itself is not changed here. The size is read once, so the isValidIndex check
     * returns early if the list shrinks during the loop.
     */
    @Override
    public void removeVideoById(String videoId) {
        for (int i = 0, size = videoList.size(); i < size; i++) {
            if (!ListUtils.isValidIndex(i, videoList)) {
                return;
            }
            VideoItemModel itemModel = videoList.get(i);
            if (!TextUtils.isEmpty(itemModel.getId()) && itemModel.getId().equals(videoId)) {
                viewRef.get().removeItem(i);
                return;
            }
        }
    }

    /**
     * Like removeVideoById, this only asks the view to remove the row, and only for a valid index.
     */
    @Override
    public void removeVideoAt(int position) {
        if (ListUtils.isValidIndex(position, videoList)) {
            viewRef.get().removeItem(position);
        }
    }

    @Override
    public void releasePlayer() {
        if (playerManager != null) {
            playerManager.release();
        }
    }

    @Override
    public boolean isPlayCompleted() {
        return playCompleted;
    }

    /**
     * Starts inline playback of videoList[position] and fires all requests tied to a play: read
     * record, end ad, recommend, album detail and insert. The callback given to the player keeps
     * position and video from this call, so every later callback reads videoList at that same
     * index.
     */
    @Override
    public void playVideo(Context context, boolean external, final int position, ViewGroup container, boolean fromFeed, final boolean fromClick, final boolean floatMode) {
        // Reset before anything else, so isPlayCompleted turns false for the new play even if the
        // index is invalid. playingIndex is also set for an invalid index.
        playCompleted = false;
        this.playingIndex = position;
        // Both ad managers are prepared on every play, before the index is checked.
        GdtAdManager.getInstance().initVideoFeedEnd();
        PangolinAdManager.getInstance().loadCoverImage(AdConstants.AdPlot.VIDEO_END_FEED);
        if (playerManager != null && ListUtils.isValidIndex(position, videoList)) {
            final VideoItemModel video = videoList.get(position);
            // A feed continuation (fromFeed true) does not move playingItem, so replaceVideo keeps
            // acting for the row that a direct play started. lastPlayedItem follows every play.
            if (!fromFeed) {
                playingItem = video;
            }
            this.lastPlayedItem = video;
            this.fromFeed = fromFeed;
            // recordPlay runs before requestEndAd, so the end-ad request carries the page count
            // that recordPlay has just incremented.
            recordPlay(video, fromFeed);
            requestEndAd(video);
            // A click sets the report source and action 2 first. handleItemClick then sends a
            // click report, but only for item types 3, 7 and 8 whose click was not reported yet.
            if (fromClick) {
                reportInfo.setFrom(supportFullScreen ? "1" : "16").setIsContinuePlay("0").setAction("2");
                handleItemClick(position, true);
            }
            // The count is incremented before reportPlayClick reads it as the play frequency.
            CacheVideoListUtil.incrementCount(video.getId());
            reportPlayClick(external, fromFeed, fromClick, floatMode, video);
            // A recommend request goes out when WiFi continue-play is on, or always for album
            // videos. Its reply sets recommendItem through onRecommendVideoEvent.
            if (VideoUtil.isWifiContinuePlay() || video.isVideoAlbum()) {
                requestNextRecommend(video.getId(), video.getAlbumId(), video.getEpisode());
            }
            // Album detail is requested only for album videos in non-album channels. The reply can
            // set albumNextItem.
            if (channel != null && !channel.isAlbumChannel() && video.isVideoAlbum()) {
                requestAlbumDetail(video.getId(), video.getAlbumId());
            }
            if (video.isVideoAlbum()) {
                EventBus.getDefault().post(new VideoEvent().type(8).data(video).ext(1));
            }
            // Drops any pending pull-to-refresh enable from an earlier play before the new
            // playback starts.
            cancelDelayed();
            // isAttentionChannel() returns channel.isAttention(), so insert videos are requested only
            // outside attention channels and when the A/B switch allows them.
            if (!isAttentionChannel() && AbTestManager.getInstance().isInsertUsable()) {
                requestInsert(video.getId(), video.getAlbumId(), video.getEpisode());
            }
            // Returns null when the row has no usable video resolution. No playback starts then,
            // but the requests above have already been sent.
            VideoPlayerInfo information = getPlayerInfo(position + 0);
            if (information != null) {
                // Float mode locks the player and turns on scroll mode before playback starts. The
                // same flag makes reportPlayClick send source "19" in full-screen mode.
                if (floatMode) {
                    playerManager.setLocked(true);
                    playerManager.setScrollMode(true);
                }
                // The player gets the rows before and after the current one, plus the one two
                // ahead. Each of these is null at the list edges or when that row has no usable
                // resolution.
                playerManager.startPlayback(context, 1001, container, information,
                        getPlayerInfo(position - 1 + 0),
                        getPlayerInfo(position + 1 + 0),
                        getPlayerInfo(position + 2 + 0),
                        position, fromFeed, new VideoPlayerCallback() {
                            // When playback starts, any pending enable is cancelled and
                            // pull-to-refresh is enabled again after 500 ms.
                            @Override
                            public void onPlayStart() {
                                cancelDelayed();
                                showControlsDelayed();
                            }

                            // Each progress tick cancels the delayed enable, so pull-to-refresh
                            // stays off and the cover stays marked visible while the video plays.
                            @Override
                            public void onProgress(int watchTime) {
                                cancelDelayed();
                                if (viewRef != null && viewRef.get() != null) {
                                    viewRef.get().updateCoverVisibility(true);
                                    viewRef.get().setPullEnabled(false);
                                }
                            }

                            @Override
                            public void onPause() {
                                if (viewRef != null && viewRef.get() != null) {
                                    viewRef.get().updateCoverVisibility(true);
                                }
                            }

                            // Leaving full screen cancels the delayed enable and turns
                            // pull-to-refresh off. Entering full screen changes nothing here.
                            @Override
                            public void onFullScreenChanged(boolean fullScreen) {
                                if (!fullScreen) {
                                    cancelDelayed();
                                    if (viewRef != null && viewRef.get() != null) {
                                        viewRef.get().setPullEnabled(false);
                                    }
                                }
                            }

                            // The flag from this callback goes to the view's onFullScreenChanged
                            // and is stored in playerFullScreen, which isFullScreen returns.
                            @Override
                            public void onMuteChanged(boolean mute) {
                                if (viewRef != null && viewRef.get() != null) {
                                    viewRef.get().onFullScreenChanged(mute);
                                    playerFullScreen = mute;
                                }
                            }

                            // The album intro is shown at most once. The stored preference flag is
                            // set the first time it is shown, and only for an album video that is
                            // not favorited in a non-album channel. albumNextItem is passed only
                            // if it belongs to this video.
                            @Override
                            public void onVideoInfo(VideoPlayerInfo info) {
                                if (viewRef != null && viewRef.get() != null && video != null) {
                                    boolean showIntro = false;
                                    if (channel != null && !channel.isAlbumChannel() && video.isVideoAlbum() && !video.isAlbumFavorite() && !SpUtil.getData("key_intro_video_list_recommend", false)) {
                                        showIntro = true;
                                        SpUtil.putData("key_intro_video_list_recommend", true);
                                    }
                                    viewRef.get().onVideoInfoChanged(info, findAlbumNextItem(video.getId()), showIntro);
                                }
                            }

                            // When playback stops, insertItem is added as a new row right after
                            // this one, unless one of the early returns applies: first row under
                            // the insert V2 A/B type, an attention channel, still playing, feed
                            // play with feed continue-play off, this row already had an insert, or
                            // no insertItem.
                            @Override
                            public void onPlayStateChanged(boolean playing, final VideoPlayerInfo information) {
                                AbTestConfig config = AbTestManager.getInstance().getConfig();
                                if ((position == 0 && config != null && config.isInsertV2Type()) || isAttentionChannel() || playing) {
                                    return;
                                }
                                if (fromFeed && config != null && !config.isFeedContinuePlay()) {
                                    return;
                                }
                                if (video != null && video.isHadInsert()) {
                                    return;
                                }
                                if (viewRef == null || viewRef.get() == null || videoList == null || insertItem == null || !ListUtils.isValidIndex(position, videoList)) {
                                    return;
                                }
                                // Order matters here. The insert is reported, this row is marked
                                // so it gets no second insert, insertItem is flagged so its play
                                // reports source "14", and its video is preloaded. Then the row
                                // takes the played row's gap style with 3 copied as 2, is added at
                                // position+1 (for example row 4 with style 3 adds row 5 with style
                                // 2), and the view is told.
                                onItemInsert(insertItem);
                                video.setHadInsert(true);
                                insertItem.setInsert(true);
                                preloadVideo(insertItem);
                                insertItem.setVideoGapStyle(videoList.get(position).getVideoGapStyle() == 3 ? 2 : videoList.get(position).getVideoGapStyle());
                                videoList.add(position+1,insertItem);
                                viewRef.get().onItemsInserted(position, videoList, information, insertItem);
                            }

                            @Override
                            public void onNextVideo(VideoPlayerInfo info) {
                                // isPlayCompleted() returns this flag, and playVideo clears it again.
                                playCompleted = true;
                            }

                            @Override
                            public void onVideoChanged(VideoPlayerInfo info) {

                            }

                            // The reportInfo parameter here is the player's VideoReportInfo, not
                            // the presenter's field. The login popup is scheduled only when the
                            // player reports no callback.
                            @Override
                            public void onLayoutChanged(boolean playing, boolean fullScreen, boolean hasCallback, VideoPlayerLayout player, VideoReportInfo reportInfo) {
                                if (videoList == null || videoList.size() == 0 || position < 0 || position >= videoList.size() || videoList.get(position) == null) {
                                    return;
                                }
                                if (!hasCallback) {
                                    showLoginPopup(context, LoginPopupManager.Type.PLAY, fullScreen);
                                }
                                // Duration defaults to the player's play duration. While playing,
                                // and when the row info has durationOrigin in seconds, that value
                                // times 1000 is used instead: "95" becomes 95000.
                                long duration = reportInfo.playDuration;
                                if (playing && viewRef != null && viewRef.get() != null) {
                                    viewRef.get().onPlayComplete(fullScreen, fullScreen ? player : container, position, videoList.get(position));
                                    if (information != null && !TextUtils.isEmpty(information.durationOrigin)) {
                                        duration = Long.parseLong(information.durationOrigin) * 1000;
                                    }
                                }
                                QkdApi.getVideoApi().reportPlayDuration(0, String.valueOf(reportInfo.restartCount),
                                        String.valueOf(reportInfo.watchTime),
                                        String.valueOf(duration),
                                        videoList.get(position).getId(), 1, channel.getId(), pvId,
                                        VideoUtil.buildReportExtend(videoList.get(position), "1", "1",
                                                String.valueOf(reportInfo.restartCount), fromFeed ? "1" : "0", supportFullScreen ? 0 : 1));
                                reportPlayEnd(fromFeed, fromClick, floatMode, reportInfo, videoList.get(position));
                            }

                            // Sends the same duration and play-end reports as onLayoutChanged, but
                            // with the player's own play duration and without view updates or the
                            // login popup.
                            @Override
                            public void onReport(VideoReportInfo reportInfo) {
                                if (!ListUtils.isValidIndex(position, videoList)) {
                                    return;
                                }
                                if (reportInfo == null) {
                                    return;
                                }
                                QkdApi.getVideoApi().reportPlayDuration(0, String.valueOf(reportInfo.restartCount),
                                        String.valueOf(reportInfo.watchTime),
                                        String.valueOf(reportInfo.playDuration),
                                        videoList.get(position).getId(), 1, channel.getId(), pvId,
                                        VideoUtil.buildReportExtend(videoList.get(position), "1", "1",
                                                String.valueOf(reportInfo.restartCount), fromFeed ? "1" : "0", supportFullScreen ? 0 : 1));
                                reportPlayEnd(fromFeed, fromClick, floatMode, reportInfo, videoList.get(position));
                            }

                            @Override
                            public void onLoadingChanged(boolean loading) {

                            }

                            // The cover and pull-to-refresh state is updated before the index
                            // check, so the view changes even when the row is gone. The error
                            // report needs a valid row.
                            @Override
                            public void onReportEnd(VideoReportInfo reportInfo) {
                                if (viewRef != null && viewRef.get() != null) {
                                    viewRef.get().updateCoverVisibility(true);
                                    viewRef.get().setPullEnabled(false);
                                }
                                if (videoList == null || videoList.size() == 0 || position < 0 || position >= videoList.size() || videoList.get(position) == null) {
                                    return;
                                }
                                reportPlayError(reportInfo, videoList.get(position));
                            }

                            @Override
                            public void onReportStart(VideoReportInfo reportInfo) {
                                if (videoList == null || videoList.size() == 0 || position < 0 || position >= videoList.size() || videoList.get(position) == null) {
                                    return;
                                }
                                reportPlayerMetrics(reportInfo, videoList.get(position));
                            }

                            // A completed play favorites the video, through the album when the
                            // album id passes isValidCount. It then posts a CollectEvent for this
                            // position and sends a view report with source "4".
                            @Override
                            public void onComplete() {
                                if (videoList == null || videoList.size() == 0 || position < 0 || position >= videoList.size() || videoList.get(position) == null) {
                                    return;
                                }
                                String videoId = videoList.get(position).getId();
                                String albumId = videoList.get(position).getAlbumId();
                                // collect sends a collect call through the social API and
                                // switches the player to full screen; the value it returns is
                                // null.
                                collect(videoId, albumId);
                                EventBus.getDefault().post(new CollectEvent(position, true, VideoUtil.isValidCount(albumId)));
                                reportView(videoId, "4");
                            }

                            // Swaps the row for a history entry, either the next or the previous
                            // one. Nothing happens without a network. Up to the local declaration
                            // below, video is the row this playback started, and its id goes into
                            // the switch-click report (action "2" for next, "1" for previous).
                            @Override
                            public void onVisibilityChanged(boolean next) {
                                if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "当前无网络，请检查网络后重试！");
                                    return;
                                }
                                if (video != null) {
                                    ensureReportInfo();
                                    reportInfo.setVideoId(video.getId())
                                            .setCategoryId(String.valueOf(video.getCategory()))
                                            .setFrom("1")
                                            .setAction(next ? "2" : "1");
                                    ReportUtil.reportSwitchClick(reportInfo);
                                }

                                VideoItemModel video;
                                // Next comes from history first. If history is empty,
                                // recommendItem is used once per recommend reply and is added to
                                // history, so the next forward step can find it there.
                                if (next) {
                                    video = CacheVideoListUtil.getNextHistory();
                                    if (video == null) {
                                        if (!nextRetryAllowed) {
                                            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "网络不佳请稍后重试");
                                            return;
                                        }
                                        nextRetryAllowed = false;
                                        CacheVideoListUtil.addHistory(recommendItem);
                                        video = recommendItem;
                                        if (lastPlayedItem != null && video != null) {
                                            // The fallback recommend item takes the gap style of
                                            // the row it replaces, with 3 copied as 2.
                                            video.setVideoGapStyle(lastPlayedItem.getVideoGapStyle() == 3 ? 2 : lastPlayedItem.getVideoGapStyle());
                                        }
                                    }
                                } else {
                                    // Previous uses history only, with no recommend fallback.
                                    video = CacheVideoListUtil.getPreviousHistory();
                                }
                                if (video == null) {
                                    ToastUtil.show("网络异常了，请检查网络！");
                                    isPlayVideoEnabled();
                                    return;
                                }
                                // The new item is reported as an album continuation (source "17").
                                // It then takes this row's place, the player is paused, and
                                // playVideo restarts at the same index as a feed continuation in
                                // float mode.
                                onItemAlbum(video);
                                // replaceVideo only replaces the row while playingItem is set, and
                                // only a playVideo call with fromFeed false sets it.
                                replaceVideo(position, video, false);
                                if (playerManager != null) {
                                    playerManager.pause();
                                }
                                playVideo(context, external, position, container, true, fromClick, true);
                            }

                            // A player error sends a switch-show report for the started video,
                            // with source "1".
                            @Override
                            public void onError() {
                                if (video != null) {
                                    ensureReportInfo();
                                    reportInfo.setVideoId(video.getId())
                                            .setCategoryId(String.valueOf(video.getCategory()))
                                            .setFrom("1");
                                    ReportUtil.reportSwitchShow(reportInfo);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Returns albumNextItem only when it was fetched for this video id. Otherwise it returns null,
     * so a detail reply for another video is never shown.
     */
    private VideoItemModel findAlbumNextItem(String id) {
        if (!TextUtils.isEmpty(id) && albumNextItem != null && TextUtils.equals(albumNextItem.getId(), id)) {
            return albumNextItem;
        }
        return null;
    }

    /**
     * Posts a 500 ms task that enables pull-to-refresh. cancelDelayed removes it, as every
     * progress tick and every new play do.
     */
    private void showControlsDelayed() {
        if (playHandler == null) {
            playHandler = new WeakHandler();
        }
        playHandler.postDelayed(() -> {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setPullEnabled(true);
            }
        }, 500);
    }

    /**
     * Removes every pending task on playHandler, not only the pull-to-refresh enable.
     */
    public void cancelDelayed() {
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each call replaces recommendRequest, so only the newest recommend reply is handled in
     * onRecommendVideoEvent.
     */
    private void requestNextRecommend(String videoId, String albumId, String episode) {
        recommendRequest = QkdApi.getVideoApi().requestRecommendVideos(String.valueOf(channel.getId()), videoId, 13, pvId, albumId, episode);
    }

    /**
     * The reply is handled in onInsertVideoEvent when its requestId matches this request.
     */
    private void requestInsert(String videoId, String albumId, String episode) {
        insertRequest = QkdApi.getVideoApi().requestInsertVideos(String.valueOf(channel.getId()), videoId, 1, pvId, albumId, episode);
    }

    /**
     * The report source comes from the channel. The reply, a type 7 VideoEvent, goes to
     * updateAlbumNext.
     */
    public void requestAlbumDetail(String videoId, String albumId) {
        int from = VideoReportFromUtil.getChannelReportFrom(1, channel);
        detailRequest = QkdApi.getVideoApi().requestVideoDetail(videoId, albumId, from);
    }

    /**
     * Asks for page albumPage. A type 9 reply moves albumPage past the returned page.
     */
    public void requestAlbumHot() {
        albumRequest = QkdApi.getVideoApi().requestAlbumHot(255, albumPage);
    }

    @Override
    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Each play or replay increments the shared page count, sends a read record with the feed flag
     * and display mode, and adds the video to the local history.
     */
    private void recordPlay(VideoItemModel video, boolean fromFeed) {
        CacheVideoListUtil.incrementPageCount();
        QkdApi.getVideoApi().readVideo(video.getId(), VideoUtil.buildReportExtend(video, "1", "1", null, fromFeed ? "1" : "0", supportFullScreen ? 0 : 1));
        VideoHistoryManager.getInstance().addVideoHistory(video);
    }

    /**
     * Sent with the page count after recordPlay's increment. The reply sets or clears endAdItem.
     */
    private void requestEndAd(VideoItemModel video) {
        endAdRequest = QkdApi.getVideoApi().requestVideoEndAd(video.getId(), String.valueOf(CacheVideoListUtil.getPageCount()), "1");
    }

    /**
     * Returns null for an index outside videoList or a row without a usable resolution, so callers
     * can pass neighbours such as position - 1 without checking bounds.
     */
    private VideoPlayerInfo getPlayerInfo(int index) {
        VideoPlayerInfo information = null;
        if (index >= 0 && index < videoList.size()) {
            VideoItemModel video = videoList.get(index);
            VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(video.getVideoInfo());
            if (videoRes == null) {
                return information;
            }
            information = VideoPlayerInfo.newInstance(video, index).setSupportFullScreen(supportFullScreen);
        }
        return information;
    }

    /**
     * A refresh (type 2) sets loadedPage back to 0 and asks the history manager to sync before the
     * request. A missing channel reports a failure to the base class (1 for refresh, 2 for
     * load-more) and sends nothing.
     */
    private void loadVideos(int type, String refreshFrom, String extra) {
        loadType = type;
        if (type == 2) {
            loadedPage = 0;
            VideoHistoryManager.getInstance().notifySync();
        }
        if (channel == null) {
            onLoadFailed(loadType == 2 ? 1 : 2);
            return;
        }

        // A refresh sends currentPage. A load-more sends 0 if pagingReset is set, and loadedPage
        // otherwise. After a load-more reply with page 2, the next load-more sends 2.
        int page = type == 2 ? currentPage : pagingReset ? 0 : loadedPage;
        // Channel id 5000 uses channel type 4 and every other channel uses 1. The fresh flag is
        // true only for a refresh sent with page 1, and the exposure count is sent plus one.
        int channelType = channel.getId() == 5000 ? 4 : 1;
        listRequest = QkdApi.getVideoApi().requestVideoList(channelType, channel.getId(), ++requestCount, CacheVideoListUtil.getExposureCount() + 1, type, page == 1 && type == 2, refreshFrom, supportFullScreen ? 0 : 1, extra);
    }

    /**
     * Returns true only while the shared player is playing.
     */
    public boolean isPlayVideoEnabled() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public void onForeground(int videoType) {
        if (playerManager != null) {
            playerManager.onForeground(videoType);
        }
    }

    @Override
    public void switchPlay(boolean needPlay, int videoType) {
        if (playerManager != null) {
            playerManager.switchPlay(needPlay, videoType);
        }
    }

    /**
     * Clears playingIndex first, so getPlayingItem returns null right away, then stops the player
     * and drops pending delayed tasks.
     */
    @Override
    public void stopPlayback() {
        resetAutoPlay();
        playingIndex = -1;
        if (playerManager != null) {
            // This stops playback, forgets the playing row and keeps
            // pull-to-refresh off.
            playerManager.stopPlayback(true, false);
        }
        cancelDelayed();
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setPullEnabled(false);
        }
    }

    /**
     * Resumes the player and, for a valid row, counts and reports the replay like a new play. The
     * report is sent as a non-feed, non-click, non-float play.
     */
    @Override
    public void replay(boolean fromEx, int position) {
        if (playerManager != null) {
            playerManager.resume();
        }
        if (ListUtils.isValidIndex(position, videoList)) {
            PangolinAdManager.getInstance().loadCoverImage(AdConstants.AdPlot.VIDEO_END_FEED);
            VideoItemModel model = videoList.get(position);
            // A replay is read again, as the detail page's replay is.
            recordPlay(model, fromFeed);
            CacheVideoListUtil.incrementCount(model.getId());
            reportPlayClick(fromEx, false, false, false, model);
        }
    }

    @Override
    public boolean isPlayerReady() {
        return playerManager != null && playerManager.isReady();
    }

    @Override
    public void stopPlayer() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    /**
     * Preloads rows position through selectedPosition, both included: position 3 and
     * selectedPosition 5 give rows 3, 4 and 5. Rows without a usable resolution are skipped.
     * Nothing happens if selectedPosition is past the list size. If selectedPosition is below
     * position, empty lists go to the player.
     */
    @Override
    public void preloadVideos(Context context, int size, int position, int selectedPosition) {
        if (context == null) {
            return;
        }
        if (size <= selectedPosition) {
            return;
        }
        if (playerManager == null) {
            return;
        }
        preloadUrls.clear();
        preloadOptions.clear();
        for (int index = 0; index < selectedPosition - position + 1; index++) {
            VideoPlayerInfo info = getPlayerInfo(position + index);
            if (info != null) {
                preloadUrls.add(info.url);
                QkmPlayOption option = new QkmPlayOption();
                option.p2pType = info.p2pType;
                preloadOptions.add(option);
            }
        }
        playerManager.preloadMediaFiles(preloadUrls, preloadOptions);
    }

    /**
     * Uses the one shared playOption and sets its p2p type from this video before preloading its
     * usable resolution. A video without video info or a usable resolution is skipped.
     */
    @Override
    public void preloadVideo(VideoItemModel video) {
        if (video == null || video.getVideoInfo() == null) {
            return;
        }
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        if (playerManager == null) {
            playerManager = VideoPlayerManager.getInstance();
        }
        VideoModel.VideoRes res = VideoUtil.getUsableVideoRes(video.getVideoInfo());
        if (res != null) {
            playOption.p2pType = video.getP2pType();
            playerManager.preloadMediaFile(res.getUrl(), playOption);
        }
    }

    /**
     * An invalid index does nothing. Otherwise the row's id goes to like.
     */
    @Override
    public void likeAt(Context context, int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel model = videoList.get(position);
        like(context, model.getId());
    }

    @Override
    public void cancelLikeAt(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel model = videoList.get(position);
        cancelLike(model.getId());
    }

    /**
     * Schedules the like login popup, which shows only in full-screen mode and when the popup
     * manager allows it, then sends the like. The reply is matched through likeRequest.
     */
    @Override
    public void like(Context context, String videoId) {
        showLoginPopup(context, LoginPopupManager.Type.LIKE, false);
        likeRequest = QkdApi.getSocialApi().likeVideo(videoId);
    }

    @Override
    public void cancelLike(String id) {
        likeRequest = QkdApi.getSocialApi().cancelLikeVideo(id);
    }

    @Override
    public EMRequest requestChannelVideos(String categoryId, String algType, String recommend, String context) {
        return null;
    }

    @Override
    public EMRequest collect(String videoId) {
        return collect(videoId, null);
    }

    @Override
    public EMRequest cancelCollect(String videoId) {
        return cancelCollect(videoId, null);
    }

    /**
     * The album id is sent only when isValidCount accepts it, and null otherwise.
     */
    @Override
    public EMRequest collect(String videoId, String albumId) {
        likeRequest = QkdApi.getSocialApi().favoriteVideo(pvId, videoId, VideoUtil.isValidCount(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setFullScreen(true);
        }
        return null;
    }

    /**
     * Mirrors collect: it cancels the favorite, with the album only when isValidCount accepts it,
     * and turns the player's full screen off.
     */
    @Override
    public EMRequest cancelCollect(String videoId, String albumId) {
        likeRequest = QkdApi.getSocialApi().cancelFavoriteVideo(videoId, VideoUtil.isValidCount(albumId) ? albumId : null);
        if (playerManager != null) {
            playerManager.setFullScreen(false);
        }
        return null;
    }

    public boolean isAlbumItem(int index) {
        return ListUtils.isValidIndex(index, videoList) && videoList.get(index) !=null && videoList.get(index).isVideoAlbum();
    }

    /**
     * Caches a reply only when the first argument is 2, the channel can be cached and the A/B feed
     * cache switch is on. onVideoEvent passes the event type, so only type 2 list events are
     * cached.
     */
    private void cacheVideoList(int loadType, VideoListResponse response) {
        if (loadType != 2 || !channel.isChannelCanBeCached()) {
            return;
        }
        int abTestId = AbTestManager.getInstance().getFeedRefreshCache();
        if (!AbTestManager.getInstance().isPositive(abTestId)) {
            return;
        }
        // The pager is changed in place before storage. bindVideoList reads the same object
        // afterwards, so a cached reply is bound with current page 1.
        response.getData().getPager().setCurrentPage(1);
        response.getData().getPager().setHasMore(1);
        response.getData().getPager().setTotal(999);
        // One fixed key holds the entry, so each write replaces the previous one. The value is the
        // channel id, "!@#" and the JSON, and it lives for the A/B minutes in seconds.
        SimpleCache.get(ContextUtil.getContext())
                .put("key_cache_video_list_content", channel.getId() + "!@#" + JSONUtils.toJson(response), AbTestManager.getInstance().minutesToSeconds(abTestId));
    }

    /**
     * Every VideoEvent reaches this method and the other VideoEvent subscribers, and each one
     * filters by its own stored request. A type 2 or 11 event for another request, a recommend
     * reply for example, only posts a LoadFinishEvent here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 2:
            case 11:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    EventBus.getDefault().post(new LoadFinishEvent());
                    break;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                // A failed or empty reply is reported to the base class and to the view with the
                // refresh flag, and the rows stay as they were.
                if (!event.success || response == null) {
                    onLoadFailed(loadType == 2 ? 1 : 2);
                    viewRef.get().onLoadFailed(loadType == 2);
                    break;
                }
                // On success the exposure count is incremented before binding, so reports made
                // during the bind already see the new count. Binding with cache false sends expose
                // reports for each new row.
                onLoadSuccess(loadType == 2 ? 1 : 2);
                CacheVideoListUtil.incrementExposureCount();
                cacheVideoList(event.type, response);
                AdUtil.incrementVideoListLoadTimes();
                bindVideoList(false, event.isCache(), response);
                break;
            case 7:
                // Only the reply to the latest album detail request is used. A failed reply or one
                // without data leaves albumNextItem as it was.
                if (detailRequest != null && detailRequest.requestId == event.requestId) {
                    VideoDetailResponse detailResponse = (VideoDetailResponse) event.data;
                    if (!event.success || detailResponse == null || detailResponse.getData() == null) {
                        return;
                    }
                    updateAlbumNext(detailResponse.getData());
                }
                break;
            case 8:
                if (event.ext != null) {
                    view.onAlbumItemUpdated((int) event.ext, event.data != null ? (VideoItemModel) event.data : null);
                }
                break;
            // ext carries the page returned. For example, ext 2 sets albumPage to 3. A failure
            // gives the view null and shows a network error toast when code is -1, or an
            // end-of-list toast otherwise.
            case 9:
                if (albumRequest != null && albumRequest.requestId == event.requestId) {
                    if (!event.success || event.ext == null) {
                        view.onAlbumHotLoaded(null);
                        ToastUtil.show(ContextUtil.getContext().getString(event.code == -1
                                ? com.selvirel.video.qkdcontent.R.string.network_error
                                : com.selvirel.video.qkdcontent.R.string.loading_end));
                    } else {
                        albumPage = (int) event.ext + 1;
                        view.onAlbumHotLoaded((AlbumHotResponse) event.data);
                    }
                }
                return;
            case 10:
                if (event.data != null) {
                    view.updateAlbumHeader((VideoItemModel) event.data);
                }
                break;
        }
    }

    /**
     * The detail item is kept only when it has an album id equal to that of the row at
     * playingIndex. A reply that comes after playback moved to another album is dropped.
     */
    private void updateAlbumNext(@NonNull VideoItemModel data) {
        if (ListUtils.isValidIndex(playingIndex, videoList)) {
            VideoItemModel video = videoList.get(playingIndex);
            if (!TextUtils.isEmpty(data.getAlbumId()) && video != null && TextUtils.equals(video.getAlbumId(), data.getAlbumId())) {
                albumNextItem = data;
            }
        }
    }

    /**
     * Handles only type 11 events for the latest recommend request. A next-album item in the reply
     * wins over a random pick, and recommendItems is only updated in the random case.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecommendVideoEvent(VideoEvent event) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (recommendRequest == null || recommendRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 11:
                if (!event.success || event.data == null) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                List<VideoItemModel> dataList = response.getData() != null ? response.getData().getItems() : null;
                if (response.getData() != null && response.getData().getNextAlbumItem() != null) {
                    recommendItem = response.getData().getNextAlbumItem();
                } else {
                    recommendItems = dataList;
                    recommendItem = VideoUtil.pickRandomVideo(dataList, null);
                }
                // Each good reply allows one fallback to recommendItem in onVisibilityChanged.
                // Attention channels mark the item with item type 7.
                nextRetryAllowed = true;
                if (isAttentionChannel()) {
                    recommendItem.setItemType(7);
                }
                // The recommend item is reported as an exposure with continue-play "1", and its
                // cover is fetched in advance.
                reportVideoEnter(recommendItem, supportFullScreen ? "1" : "16", true);
                LoadImageUtil.prefetchImage(LoadImageUtil.getUri(recommendItem.getCoverImgUrl()),
                        ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }
    }

    /**
     * Handles only type 12 events for the latest insert request. A next-album item wins over a
     * random pick. The item is reported as an exposure with source "11" in full-screen mode or
     * "16" in lock-screen mode, and its cover is fetched in advance.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInsertVideoEvent(VideoEvent event) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (insertRequest == null || insertRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 12:
                if (!event.success || event.data == null) {
                    return;
                }
                VideoListResponse response = (VideoListResponse) event.data;
                List<VideoItemModel> dataList = response.getData() != null ? response.getData().getItems() : null;
                if (response.getData() != null && response.getData().getNextAlbumItem() != null) {
                    insertItem = response.getData().getNextAlbumItem();
                } else {
                    insertItem = VideoUtil.pickRandomVideo(dataList, null);
                }
                reportVideoEnter(insertItem, supportFullScreen ? "11" : "16", false);
                LoadImageUtil.prefetchImage(LoadImageUtil.getUri(insertItem.getCoverImgUrl()),
                        ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }
    }

    /**
     * Handles only type 16 replies to the latest end-ad request. The result replaces endAdItem,
     * which getEndAdVideo returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReadVideoEvent(VideoEvent event) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (endAdRequest == null || endAdRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 16:
                if (!event.success || event.data == null) {
                    // Cleared on failure or a missing ad, so getEndAdVideo() never returns the
                    // ad of a previous video.
                    endAdItem = null;
                    return;
                }
                VideoEndAdResponse response = (VideoEndAdResponse) event.data;
                if (response.getData() == null || response.getData().getVideoEndAd() == null) {
                    endAdItem = null;
                } else {
                    endAdItem = response.getData().getVideoEndAd();
                }
                break;
        }
    }

    /**
     * Binds a reply without sending expose reports (cache true). First the ids are marked as shown
     * and clicked, so reportCacheVideo later skips them.
     */
    public void onVideoListLoaded(VideoListResponse response) {
        onLoadSuccess(loadType == 2 ? 1 : 2);
        cacheVideoIds(response);
        bindVideoList(true, false, response);
    }

    /**
     * Marks every id under both the show key and the click key for the current mode. This happens
     * only while the list has not been scrolled; a scrolled list gets no marks.
     */
    private void cacheVideoIds(VideoListResponse response) {
        if (response == null) {
            return;
        }
        if (viewRef == null || viewRef.get() == null || viewRef.get().isListScrolled()) {
            return;
        }
        VideoListModel model = response.getData();
        if (model != null) {
            List<VideoItemModel> items = model.getItems();
            if (items != null && items.size() > 0) {
                for (VideoItemModel item : items) {
                    CacheVideoListUtil.putCacheKey(true, supportFullScreen ? "videoList" : "lockScreen", item.getId());
                    CacheVideoListUtil.putCacheKey(false, supportFullScreen ? "videoList" : "lockScreen", item.getId());
                }
            }
        }
    }

    /**
     * cache true turns off the per-row expose reports, and cacheList goes to the view. The reply's
     * data must not be null when the view is present.
     */
    private void bindVideoList(boolean cache, boolean cacheList, VideoListResponse response) {
        if (response == null) {
            return;
        }
        VideoListModel model = response.getData();
        IVideoView view = viewRef.get();
        if (view != null) {
            List<VideoItemModel> list = model.getItems();
            Pager pager = model.getPager();
            // pvId changes with every bound reply, including a load-more, and later reports and
            // requests use the new value.
            pvId = pager.getPvId();


            if (!cache) {
                if (list != null) {
                    for (VideoItemModel item : list) {
                        reportVideoEnter(item, supportFullScreen ? "1" : "16", false);
                    }
                }
            }
            if (reportInfo != null) {
                reportInfo.setPvId(pvId);
            }
            if (list == null) {
                list = new ArrayList<>();
            } else {
                // The first new row's usable resolution is preloaded with the shared playOption,
                // so the likely first play can start from preloaded data.
                if (list.size() > 0 && list.get(0) != null) {
                    if (playerManager != null && VideoUtil.getUsableVideoRes(list.get(0).getVideoInfo()) != null) {
                        if (playOption == null) {
                            playOption = new QkmPlayOption();
                        }
                        playOption.p2pType = list.get(0).getP2pType();
                        playerManager.preloadMediaFile(VideoUtil.getUsableVideoRes(list.get(0).getVideoInfo()).getUrl(), playOption);
                    }
                }
            }
            // Counts the page's rows before ads are prepared or removed, and gives that count to
            // the view apart from the list.
            int ribbonCount = list.size();
            responseCount++;
            // Attention channels get no lock-screen marking and no ad handling. For the rest, a
            // pending auto refresh removes ads from the page, and otherwise ads are prepared with
            // a first-page flag that is true when loadedPage is 0.
            if (!isAttentionChannel()) {
                if (!supportFullScreen) {
                    for (VideoItemModel item : list) {
                        item.setLockScreenAd(true);
                    }
                }
                if (autoRefreshPending) {
                    autoRefreshPending = false;
                    AutoRefreshHelper.getInstance().removeAds(list);
                } else {
                    AdManager2.getInstance().prepareListAds(AdConstants.AdPlot.VIDEO_FEED,
                            loadedPage == 0, responseCount, videoList.size(), list);
                }
            }

            // A load-more appends the page and records its page number in loadedPage. A refresh
            // clears the view's scroll flag, records currentPage, clears pagingReset and replaces
            // all rows.
            if (loadType == 1) {
                loadedPage = pager.getCurrentPage();
                pageSize = pager.getPageSize();
                videoList.addAll(list);
            } else {
                view.clearScrollFlag();
                currentPage = pager.getCurrentPage();
                pageSize = pager.getPageSize();
                videoList.clear();
                pagingReset = false;
                videoList.addAll(list);
            }
            // Item types are set on the whole list, but gap styles only on the new page.
            assignItemTypes();
            applyGapStyle(list);
            view.onListLoaded(cacheList, loadType, videoList, "", list.size() != 0, ribbonCount, model.getHistory(), model.getRecommend(), model.getBanners());
        }
    }

    /**
     * Only for channel 5000, every row gets an item type: 4 for an empty content type, 7 for "1",
     * and 8 for any other value.
     */
    private void assignItemTypes() {
        if (channel != null && channel.getId() == 5000 && !ListUtils.isEmpty(videoList)) {
            for (VideoItemModel item : videoList) {
                item.setItemType(TextUtils.isEmpty(item.getContentType())
                        ? 4
                        : item.getContentType().equals("1")
                        ? 7
                        : 8);
            }
        }
    }

    /**
     * Album channels keep the gap styles from the reply. In full-screen mode each new row takes
     * hideLayout, or 0 when it is -1. In lock-screen mode each gets 1. For example, full screen
     * with hideLayout 2 gives 2.
     */
    private void applyGapStyle(List<VideoItemModel> list) {
        if (channel != null && channel.isAlbumChannel()) {
            return;
        }
        Log.e("--showme", "isSupportFullScreen=" + supportFullScreen + "--mHideLayout=" + hideLayout);
        if (!ListUtils.isEmpty(list)) {
            for (VideoItemModel item : list) {
                item.setVideoGapStyle(supportFullScreen ? hideLayout == -1 ? 0 : hideLayout : 1);
            }
        }

    }

    @Override
    public boolean isAttentionChannel() {
        return channel == null ? false : channel.isAttention();
    }

    @Override
    public VideoItemModel getEndAdVideo() {
        return endAdItem;
    }

    /**
     * Builds the extra payload {"interest_sel":{"tipType":infoId,"tipContent":reason}} by joining
     * strings, scrolls the view to the top and starts a refresh with it.
     */
    @Override
    public void refreshWithInterest(String reason, String infoId) {
        final String interestStr = "{\"interest_sel\":{\"tipType\":\"" + infoId + "\",\"tipContent\":\"" + reason + "\"}}";
        viewRef.get().scrollToTop();
        refreshWithExtra(interestStr);
    }

    /**
     * EventBus calls this overload for SocialEvent. Only the reply to the latest like or favorite
     * request passes.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(SocialEvent event) {
        IVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (likeRequest == null || likeRequest.requestId != event.requestId) {
            return;
        }
        Response response;
        switch (event.type) {
            // For like (22) and cancel-like (23), code 0 is a success and -4003 or a missing
            // response is a failure. A response with any other code shows nothing.
            case 22:
                if (!event.success) {
                    view.onThumbsFailed();
                    break;
                }
                response = (Response) event.data;
                if (response != null) {
                    if (response.getCode() == 0) {
                        view.onThumbsSuccess(response.getMessage());
                    } else if (response.getCode() == -4003) {
                        view.onThumbsFailed();
                    }
                    break;
                }
                view.onThumbsFailed();
                break;
            case 23:
                if (!event.success) {
                    view.onUndoThumbsFailed();
                    break;
                }
                response = (Response) event.data;
                if (response != null) {
                    if (response.getCode() == 0) {
                        view.onUndoThumbsSuccess(response.getMessage());
                    } else if (response.getCode() == -4003) {
                        view.onUndoThumbsFailed();
                    }
                    break;
                }
                view.onUndoThumbsFailed();
                break;
            // Types 25 and 26 go by response.success() instead of the code, and a null response
            // counts as a failure.
            case 25:
                response = (Response) event.data;
                if (response == null || !response.success()) {
                    view.onActionFailed();
                } else {
                    view.onActionSuccess(response.getMessage());
                }
                break;
            case 26:
                response = (Response) event.data;
                if (response == null || !response.success()) {
                    view.onRequestFailed();
                } else {
                    view.onRequestSuccess(response.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on lifecycle destroy. The player type 1001 is released only in full-screen mode, and
     * pending delayed tasks are dropped so no callbacks touch the view afterwards.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        cancelDelayed();
        if (playerManager != null && supportFullScreen) {
            playerManager.releaseByType(1001);
        }

        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The popup is scheduled only in full-screen mode, when the popup manager allows this type,
     * outside full screen, and with a context. It shows after 500 ms and then hides the view's
     * loading state.
     */
    private void showLoginPopup(Context context, LoginPopupManager.Type type, boolean fullscreen) {
        if (!supportFullScreen) {
            return;
        }
        LoginPopupManager manager = LoginPopupManager.getInstance();
        if (!manager.shouldPopup(type)) {
            return;
        }
        if (fullscreen) {
            return;
        }
        if (context == null) {
            return;
        }
        if (loginHandler == null) {
            loginHandler = new WeakHandler();
        }
        loginHandler.postDelayed(() -> {
            manager.show(context, type);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideLoading();
            }
        }, 500);
    }

    public boolean isLoginPopupShown() {
        return LoginPopupManager.getInstance().isDialogShowing();
    }

    @Override
    public boolean isRecommendChannel() {
        return channel == null ? false : channel.isRecommend();
    }

    /**
     * False when the index is invalid or the row has no download URL.
     */
    @Override
    public boolean hasDownloadUrl(int position) {
        VideoItemModel model = getVideoAt(position);
        return model != null && !TextUtils.isEmpty(model.getDownloadUrl());
    }

    @Override
    public VideoDownloadModel getDownloadInfo(int position) {
        VideoItemModel model = getVideoAt(position);
        return model == null ? null : model.getDownloadModel();
    }

    /**
     * Sends a click report for the row, with source "1", the row's category and the current pvId
     * and channel.
     */
    @Override
    public void reportItemClick(int position) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }

        VideoItemModel videoItemModel = videoList.get(position);
        reportInfo.setPvId(pvId)
                .setVideoId(videoItemModel.getId())
                .setFrom("1")
                .setChannel(String.valueOf(channel.getId()))
                .setCategoryId(String.valueOf(videoItemModel.getCategory()));
        ReportUtil.reportItemClick(reportInfo);
    }

    @Override
    public void reportVideoClick(String from, String videoId, String type, String style, String action) {
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setFrom(from)
                .setType(type)
                .setStyle(style)
                .setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportVideoClick(reportInfo);
    }

    /**
     * Channel "255" reports source "0" and any other channel "1". A null channelId throws.
     */
    @Override
    public void reportDetail(String channelId, String videoId) {
        String from = channelId.equals("255") ? "0" : "1";
        reportInfo.setVideoId(videoId)
                .setType("1")
                .setFrom(from);
        ReportUtil.reportDetail(reportInfo);
    }

    @Override
    public void reportView(String videoId, String from) {
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setFrom(from)
                .setChannel(String.valueOf(channel.getId()));
        ReportUtil.reportView(reportInfo);
    }

    /**
     * Unlike the other report methods, this one does not set pvId, so the report carries whatever
     * pvId reportInfo last held.
     */
    @Override
    public void reportEvent(String videoId, String from, String action) {
        reportInfo.setType("1")
                .setVideoId(videoId)
                .setFrom(from)
                .setChannel(String.valueOf(channel.getId()))
                .setAction(action);
        ReportUtil.reportEvent(reportInfo);
    }

    @Override
    public void reportLike(String videoId) {
        reportInfo.setPvId(pvId)
                .setChannel(String.valueOf(channel.getId()))
                .setVideoId(videoId)
                .setFrom("1");
        ReportUtil.reportLike(reportInfo);
    }

    @Override
    public void reportShare(String videoId) {
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setChannel(String.valueOf(channel.getId()))
                .setFrom("1");
        ReportUtil.reportShare(reportInfo);
    }

    @Override
    public void reportVideoShow(int position) {
        ensureReportInfo();
        reportInfo.setFrom(supportFullScreen ? "1" : "16").setIsContinuePlay("0");
        // Sends a show report with the action left as it was, whereas reportVideoItemClick sends a click
        // report with action "1".
        handleItemClick(position, false);
    }

    @Override
    public void reportVideoItemClick(int position) {
        ensureReportInfo();
        reportInfo.setFrom(supportFullScreen ? "1" : "16").setIsContinuePlay("0").setAction("1");
        handleItemClick(position, true);
    }

    /**
     * Only item types 3, 7 and 8 are reported. The click flag picks a click report or a show
     * report.
     */
    private void handleItemClick(int position, boolean click) {
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        VideoItemModel videoItemModel = videoList.get(position);
        switch (videoItemModel.getItemType()) {
            case 3:
            case 7:
            case 8:
                reportCacheVideo(videoItemModel, click);
                break;
        }

    }

    /**
     * Each of these helpers sends a show report with action null, then a click report with action
     * "1". reportCacheVideo drops each one if it was already sent for this video.
     */
    public void onItemClick(VideoItemModel video) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("10").setAction(null);
        reportCacheVideo(video, false);
        reportInfo.setAction("1");
        reportCacheVideo(video, true);
    }

    public void onItemContinue(VideoItemModel video) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom(supportFullScreen ? "1" : "16").setAction(null);
        reportCacheVideo(video, false);
        reportInfo.setAction("1");
        reportCacheVideo(video, true);
    }

    private void onItemInsert(VideoItemModel video) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("0").setFrom("11").setAction(null);
        reportCacheVideo(video, false);
        reportInfo.setAction("1");
        reportCacheVideo(video, true);
    }

    private void onItemAlbum(VideoItemModel video) {
        ensureReportInfo();
        reportInfo.setIsContinuePlay("1").setFrom("17").setAction(null);
        reportCacheVideo(video, false);
        reportInfo.setAction("1");
        reportCacheVideo(video, true);
    }

    /**
     * Sends each show or click report at most once per video in each mode: it skips when the cache
     * key for (click, mode, id) exists and stores it otherwise. A refresh reports currentPage with
     * direction "2", and a load-more reports loadedPage with direction "1".
     */
    private void reportCacheVideo(VideoItemModel video, boolean click) {
        String videoId = video.getId();
        int categoryId = video.getCategory();
        boolean isLockScreen;
        if (!supportFullScreen) {
            isLockScreen = true;
        } else {
            isLockScreen = false;
        }
        String cacheKey = isLockScreen ? "lockScreen" : "videoList";
        if (!CacheVideoListUtil.hasCacheKey(click, cacheKey, videoId)) {
            ensureReportInfo();
            CacheVideoListUtil.putCacheKey(click, cacheKey, videoId);
            int pageNum = loadType == 2 ? currentPage : loadedPage;
            String direct = loadType == 2 ? "2" : "1";
            reportInfo
                    .setVideoId(videoId)
                    .setChannel(String.valueOf(channel.getId()))
                    .setPage(String.valueOf(pageNum))
                    .setPageSize(String.valueOf(pageSize))
                    .setTotalPage(String.valueOf(CacheVideoListUtil.getExposureCount()))
                    .setDirect(direct)
                    .setCategoryId(String.valueOf(categoryId))
                    .setAlbumId(channel.isAlbumChannel() ? video.getAlbumId() : null)
                    .setEpisode(channel.isAlbumChannel() ? video.getEpisode() : null);
            // Click reports also count toward the feed amount in full-screen mode, or the
            // lock-screen amount otherwise.
            if (click) {
                if (supportFullScreen) {
                    LockScreenAmountUtil.addFeedAmount();
                } else {
                    LockScreenAmountUtil.addLockScreenAmount();
                }
                ReportUtil.reportVideoItemClick(reportInfo);
            } else {
                ReportUtil.reportVideoShow(reportInfo);
            }
        }
    }

    /**
     * Unlike reportCacheVideo, this sends an exposure every time, with no de-duplication. The
     * recommend flag becomes continue-play "1". Album id and episode are sent only in album
     * channels.
     */
    private void reportVideoEnter(VideoItemModel video, String from, boolean recommend) {
        if (video == null) {
            return;
        }
        ensureReportInfo();
        String videoId = video.getId();
        int categoryId = video.getCategory();
        int pageNum = loadType == 2 ? currentPage : loadedPage;
        String direct = loadType == 2 ? "2" : "1";
        reportInfo.setVideoId(videoId)
                .setChannel(String.valueOf(channel.getId()))
                .setPage(String.valueOf(pageNum))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getExposureCount()))
                .setDirect(direct)
                .setCategoryId(String.valueOf(categoryId))
                .setAlbumId(channel.isAlbumChannel() ? video.getAlbumId() : null)
                .setEpisode(channel.isAlbumChannel() ? video.getEpisode() : null)
                .setIsContinuePlay(recommend ? "1" : "0")
                .setFrom(from);
        ReportUtil.reportVideoExpose(reportInfo);

    }

    /**
     * Uses the row's nid as the book id. The fullscreen flag picks both the de-duplication set and
     * whether a click or an expose report goes out, each built on a fresh ReportInfo.
     */
    public void reportBookExpose(VideoItemModel video, boolean fullscreen) {
        String videoId = video.getNid();
        if (!CacheVideoListUtil.hasCacheKey(fullscreen, "videoList", videoId)) {
            CacheVideoListUtil.putCacheKey(fullscreen, "videoList", videoId);
            if (fullscreen) {
                ReportUtil.reportBookClick(new ReportInfo().setPvId(pvId).setBookId(videoId).setChannel(String.valueOf(channel.getId())));
            } else {
                ReportUtil.reportBookExpose(new ReportInfo().setPvId(pvId).setBookId(videoId).setChannel(String.valueOf(channel.getId())));
            }
        }
    }

    /**
     * Page "0" marks the recommend channel, and fromEx "2" marks a scrolled list.
     */
    public void reportBookShow(VideoItemModel model) {
        ReportUtil.reportBookShow(new ReportInfo().setPvId(pvId)
                .setBookId(model.getNid())
                .setPublisherId(model.getAuthorStr())
                .setPage(channel.isRecommend() ? "0" : "1")
                .setFromEx(viewRef.get().isListScrolled() ? "2" : "1")
                .setChannel(String.valueOf(channel.getId())));
    }

    /**
     * The source is chosen in this order: insert rows "14", lock-screen mode "18", float mode
     * "19", otherwise "1". The frequency is the play count for this video, which playVideo
     * increments before this call.
     */
    public void reportPlayClick(boolean external, boolean fromFeed, boolean fromClick, boolean floatMode, VideoItemModel video) {
        ensureReportInfo();
        String videoId = video.getId();
        String publisherId = video.getAuthor() != null ? video.getAuthor().getId() : "";
        String frequency = String.valueOf(CacheVideoListUtil.getCount(videoId));
        String categoryId = String.valueOf(video.getCategory());
        String algId = VideoUtil.getAlgorithmId(video);
        String pageFrom = video.isInsert() ? "14" : !supportFullScreen ? "18" : floatMode ? "19" : "1";
        String albumId = video.getAlbumId();
        String episode = video.getEpisode();
        reportInfo
                .setVideoId(videoId)
                .setPublisherId(publisherId)
                .setFrequency(frequency)
                .setCategoryId(categoryId)
                .setAlgorithmId(algId)
                .setAlbumId(albumId)
                .setEpisode(episode)
                .setFrom(pageFrom)
                .setFromEx(external ? "2" : "1")
                .setPage("1")
                .setIsContinuePlay(fromFeed ? "1" : "0")
                .setAction(fromClick ? "2" : "1");
        ReportUtil.reportPlay(reportInfo);
    }

    /**
     * The secondary source codes are chosen in this order: insert 18, lock-screen mode 23, float
     * mode 24, scrolled list 12, otherwise 1. The 80% and four-second reports go out before the
     * play-end report, each only when the player set its flag, and type is "1" when playback
     * restarted at least once.
     */
    private void reportPlayEnd(boolean fromFeed, boolean fromClick, boolean floatMode, VideoReportInfo playEvent, VideoItemModel video) {
        boolean gt80 = playEvent.isEightyPercent;
        boolean gt4 = playEvent.isFourSeconds;
        String restart = playEvent.restartCount > 0 ? "1" : "0";
        String pageFrom = VideoReportFromUtil.toSecondaryReportFrom(video.isInsert() ?
                18 :
                !supportFullScreen ?
                        23 :
                        floatMode ?
                                24 :
                                viewRef.get().isListScrolled() ? 12 : 1);
        ensureReportInfo();
        reportInfo
                .setPvId(pvId)
                .setVideoId(video.getId())
                .setDuration(String.valueOf(playEvent.watchTime))
                .setPlayDuration(String.valueOf(playEvent.playDuration))
                .setPublisherId(video.getAuthor() != null ? video.getAuthor().getId() : "")
                .setFrequency(String.valueOf(CacheVideoListUtil.getCount(video.getId())))
                .setCategoryId(String.valueOf(video.getCategory()))
                .setAlgorithmId(VideoUtil.getAlgorithmId(video))
                .setAlbumId(video.getAlbumId())
                .setEpisode(video.getEpisode())
                .setFrom(pageFrom)
                .setType(restart)
                .setFullScreenClick(String.valueOf(playEvent.screenClickNum))
                .setScreenType(String.valueOf(playEvent.screenType))
                .setPage("1")
                .setIsContinuePlay(fromFeed ? "1" : "0")
                .setAction(fromClick ? "2" : "1");
        if (gt80) {
            ReportUtil.reportPlayEightyPercent(reportInfo);
        }
        if (gt4) {
            ReportUtil.reportPlayFourSeconds(reportInfo);
        }
        ReportUtil.reportPlayEnd(reportInfo);
    }

    /**
     * Player timing metrics go into a new ReportInfo, so the shared reportInfo is not changed.
     */
    private void reportPlayerMetrics(VideoReportInfo playerReport, VideoItemModel video) {
        ReportUtil.reportPlayData(new ReportInfo()
                .setPvId(pvId)
                .setVideoId(video.getId())
                .setPlayerVersion(playerReport.playerVersion)
                .setVideoUrl(playerReport.url)
                .setConnectIp(playerReport.connectIpAddr)
                .setDuration(String.valueOf(playerReport.watchTime))
                .setDnsParser(String.valueOf(playerReport.dnsUseTime))
                .setConnectTime(String.valueOf(playerReport.ipUseTime))
                .setFirstPkgRcv(String.valueOf(playerReport.firstPackageUseTime))
                .setFirstVidRcv(String.valueOf(playerReport.firstRenderArrUseTime))
                .setFirstVidRender(String.valueOf(playerReport.firstRenderComUseTime))
                .setBlockNum(String.valueOf(playerReport.blockNum))
                .setBlockTime(String.valueOf(playerReport.blockTime))
                .setSeekNum(String.valueOf(playerReport.seekNum))
                .setSeekTime(String.valueOf(playerReport.seekTime))
                .setAvchw(playerReport.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), playerReport.playerExtMap);
    }

    private void reportPlayError(VideoReportInfo playerReport, VideoItemModel video) {
        ReportUtil.reportPlayError(new ReportInfo()
                .setPvId(pvId)
                .setVideoId(video.getId())
                .setPlayerVersion(playerReport.playerVersion)
                .setVideoUrl(playerReport.url)
                .setConnectIp(playerReport.connectIpAddr)
                .setErrorCode(String.valueOf(playerReport.playErrorCode))
                .setAvchw(playerReport.isUsingAVCHW ? "1" : "0")
                .setFrom("1"), playerReport.playerExtMap);
    }

    /**
     * Nothing is sent until a channel is set.
     */
    public void reportVideoRecommend(String videoId) {
        if (channel == null) {
            return;
        }
        ReportUtil.reportVideoRecommend(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
    }

    public void reportVideoDismiss(String videoId) {
        if (channel == null) {
            return;
        }
        ReportUtil.reportVideoDismiss(new ReportInfo().setChannel(String.valueOf(channel.getId())).setVideoId(videoId));
    }

    @Override
    public boolean isEmpty() {
        return ListUtils.isEmpty(videoList);
    }

    /**
     * The row that playVideo started last, or null when nothing plays.
     */
    public VideoItemModel getPlayingItem() {
        return getVideoAt(playingIndex);
    }

    /**
     * Whether the inline player is in full screen, as last told by the player callback.
     */
    public boolean isFullScreen() {
        return playerFullScreen;
    }

    /**
     * Folding the album hot list drops a pending page request and starts the next unfold from
     * the first page again.
     */
    public void collapseAlbum() {
        albumRequest = null;
        albumPage = 1;
    }

    /**
     * Asks for videos related to the given one; the reply is handled like the next recommend.
     */
    public void loadRelated(String channelId, String videoId) {
        // The request is sent only for the presenter's own channel, and without album id or
        // episode.
        if (channel == null || !TextUtils.equals(channelId, String.valueOf(channel.getId()))) {
            return;
        }
        requestNextRecommend(videoId, null, null);
    }

    /**
     * Reports that an episode of an album started playing in the feed.
     */
    public void reportAlbumPlay(String videoId) {
        ensureReportInfo();
        reportInfo.setPvId(pvId)
                .setVideoId(videoId)
                .setChannel(channel == null ? null : String.valueOf(channel.getId()))
                .setFrom(supportFullScreen ? "1" : "16");
        ReportUtil.reportVideoPlay(reportInfo);
    }

    /**
     * Returns the page of the last load-more reply, or 0 right after a refresh.
     */
    public int getPageNum() {
        return loadedPage;
    }

    /**
     * The page of the last refresh answer; 0 while no page has been loaded.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Only pvId is set on the returned pager.
     */
    public Pager buildPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    /**
     * Called before reports that can run before setChannel. An existing reportInfo keeps all its
     * earlier fields.
     */
    private void ensureReportInfo() {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            // Created lazily with the channel id and pvId when setChannel has not run.
            reportInfo.setChannel(channel != null ? String.valueOf(channel.getId()) : null).setPvId(pvId);
        }
    }
}
