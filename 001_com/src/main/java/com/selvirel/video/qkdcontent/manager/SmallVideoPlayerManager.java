/*
 * Runs one looping video player for a small-video feed item and reports its playback to a host
 * listener. init must run first: it builds the SmallVideoPlayLayout, which several methods use
 * without a null check, and it registers for EventBus events. setCurrentVideoItem shows the cover,
 * resets per-item counters and goes through checkNetworkAndPlay. That path either starts the
 * player or shows a mobile-data prompt. The player's callbacks drive the loading indicator, a
 * one-second progress loop and a play-time total kept by the mResumeTime/accumulatedPlayTime pair.
 * Network, login and share events can pause, resume or restart playback, or clear a blur mask,
 * until release unregisters and destroys the player.
 */
package com.selvirel.video.qkdcontent.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.weight.SmallVideoPlayLayout;
import com.renlenor.slog.SLog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 小视频播放器
 */
public class SmallVideoPlayerManager implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener,
        SmallVideoPlayLayout.OnVideoViewListener {

    public static final String TAG = SmallVideoPlayerManager.class.getSimpleName();

    /**
     * Play count for the current item. resetPlayerData sets it to 1 and each onCompletion adds 1.
     * It is sent as the count in every action and in the stats callback.
     */
    private int mPlayIndex;
    /**
     * Taken from the player in onPrepared and reset to 0 per item. While it is 0, reportProgress
     * fires no threshold events.
     */
    private long mVideoDuration;
    private long mSeekPosition;
    private QkdPlayer mVideoPlayer;
    /**
     * Read once when the player is created and attached to every play and error report.
     */
    private String mPlayerVersion;
    private boolean mIsRenderStart;
    /**
     * Set by onError and cleared by resetPlayState. With mIsRenderStart, it makes a switch to WiFi
     * restart playback instead of resuming it.
     */
    private boolean mHasError;
    private WeakHandler mTipHandler;
    /**
     * A third of the screen size in each dimension, used to request a smaller cover image. For
     * example, a 1080x1920 screen gives 360x640.
     */
    private ResizeOptions mResizeOptions;

    private VideoItemModel mVideoItemModel;
    private VideoPlayerInfo mVideoPlayerInfo;
    private Context mContext;
    private QkmPlayOption mQkmPlayOption;
    private SmallVideoPlayLayout mSmallVideoPlayLayout;
    private OnSmallVideoPlayListener mOnSmallVideoPlayListener;

    /**
     * Both flags are true while their threshold event is still pending. resetPlayerData arms them
     * and reportProgress clears each one after it fires once.
     */
    private boolean percentReported;
    private boolean percent2Reported;

    /**
     * True once startPlay has issued a play for the current item, and false again after
     * resetPlayerData.
     */
    private boolean mIsPlaying;
    /**
     * Elapsed play time in milliseconds, summed from intervals that start at mResumeTime. A
     * mResumeTime of 0 means no interval is open.
     */
    private long accumulatedPlayTime;
    private long mResumeTime;
    /**
     * Last code from onError. checkNetworkAndPlay and resetPlayState set it back to 0, and resume
     * checks it to choose between retrying and resuming.
     */
    private int errorCode;
    /**
     * True after onCompletion until the next onPrepared or item reset. While it is true, network
     * change events are ignored.
     */
    private boolean mIsCompletion;
    /**
     * Set by checkNetworkAndPlay and cleared by stop. Network change events act only while it is
     * true.
     */
    private boolean mRequestToPlay;

    /**
     * Handler that drives the repeating reportProgress loop. stopCount sets it to null, and the
     * next notifyProgress or tick creates a new one.
     */
    private WeakHandler mCountTimer;

    /**
     * Last network state acted on. It starts at 0, which matches none of the STATE constants, so
     * the first event of any state is handled.
     */
    private int mNetworkState;

    private String mConnectIpAddr;

    /**
     * Must run before the other methods, since stop, setCurrentVideoItem and startPlay use the
     * layout directly. The layout reports clicks back to this object through setListener.
     */
    public void init(Context context, OnSmallVideoPlayListener onSmallVideoPlayListener) {
        mContext = context;
        mResizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3);
        mSmallVideoPlayLayout = new SmallVideoPlayLayout(context);
        mSmallVideoPlayLayout.setListener(this);
        registerEventBus(context);
        mOnSmallVideoPlayListener = onSmallVideoPlayListener;
        mQkmPlayOption = new QkmPlayOption();
    }

    /**
     * Also clears mRequestToPlay, so network changes after a stop no longer restart or resume
     * playback.
     */
    public void stop() {
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.stop();
        }
        mRequestToPlay = false;
        cancelBufferingTip();
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(false);
        }
        mSmallVideoPlayLayout.stopVideo();
        setLayoutVisible(false);
        hideCenterTips();
    }

    /**
     * Pre-caches only on WiFi or when the 4G preload test flag is on. It does nothing until the
     * first startPlay has created the player.
     */
    public void loadUrl(String videoUrl, QkmPlayOption playOption) {
        boolean on4GPreload = AbTestManager.getInstance().is4gPreload();
        if (on4GPreload || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()).toString(), NetworkType.NETWORK_WIFI.toString())) {
            if (!TextUtils.isEmpty(videoUrl) && mVideoPlayer != null) {
                mVideoPlayer.preCache(videoUrl, playOption);
            }
        }
    }

    public void setLayoutVisible(boolean visible) {
        if (mSmallVideoPlayLayout != null) {
            mSmallVideoPlayLayout.setVideoGoneVisibility(visible);
        }
    }

    public ViewGroup getPlayLayout() {
        return mSmallVideoPlayLayout;
    }

    /**
     * In both branches a new play-time interval is opened, so time counts from this call.
     */
    public void resume() {
        // after this error code, retry through the network check instead of resuming
        if (errorCode == -90006) {
            if (mSmallVideoPlayLayout != null) {
                mSmallVideoPlayLayout.hideCenterTips();
            }
            checkNetworkAndPlay();
        } else if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
        recordResumeTime();
    }

    /**
     * Closes the open play-time interval. With clear set, the player is also reset, so the video
     * must be loaded again by a later play.
     */
    public void pause(boolean clear) {
        if (mVideoPlayer != null) {
            mVideoPlayer.pauseIfPlaying();
            if (clear) {
                mVideoPlayer.reset();
            }
        }
        accumulatePlayTime();
    }

    /**
     * Order matters here. Time is accumulated and the END position is read from the player before
     * the player is destroyed. Setting the player to null makes a later startPlay build a new one.
     */
    public void release() {
        mIsRenderStart = false;
        accumulatePlayTime();
        notifyAction(Action.END, String.valueOf(mVideoPlayer != null ? mVideoPlayer.getPlaybackPosition() : 0));
        notifyPlayStats();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setLoop(false);
            mVideoPlayer.reset();
            mVideoPlayer.destroy();
            mVideoPlayer = null;
        } else if (mSmallVideoPlayLayout != null) {
            mSmallVideoPlayLayout.destroyPlayer();
        }
        stopCount();
        cancelBufferingTip();
        hideCenterTips();
    }

    public void resetPlayer() {
        SLog.d(TAG, "resetVideoPlayer");
        if (mVideoPlayer != null) {
            mVideoPlayer.setLoop(false);
            mVideoPlayer.reset();
        }
    }

    /**
     * True until the first startPlay. It selects START or SCROLL, and it controls whether
     * setCurrentVideoItem sends stats for the previous item.
     */
    private boolean firstPlay = true;

    /**
     * Input without an id, video info or player info is logged and ignored, leaving the current
     * item in place.
     */
    public void setCurrentVideoItem(VideoItemModel videoItemModel, VideoPlayerInfo playerInfo) {
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId())
                || videoItemModel.getVideoInfo() == null || playerInfo == null) {
            SLog.d(TAG, "setCurrentVideoItem videoItemModel data check error");
            return;
        }
        mVideoItemModel = videoItemModel;
        mVideoPlayerInfo = playerInfo;
        VideoModel.VideoRes usableVideoRes = VideoUtil.getUsableVideoRes(mVideoItemModel.getVideoInfo());
        boolean ratioSuitable = VideoUtil.isVideoRatioSuitable(usableVideoRes);
        mSmallVideoPlayLayout.loadCover(ratioSuitable, LoadImageUtil.getResizedUrl(videoItemModel.getFirstCoverImgUrl(), mResizeOptions.width, mResizeOptions.height));
        mSmallVideoPlayLayout.showCover();
        SLog.d(TAG, "setCurrentVideoItem vId:" + videoItemModel.getId() + " title:" + videoItemModel.getTitle());
        // Stats for the previous item go out before resetPlayerData sets the play index and
        // duration back to their defaults. Reversing these steps would report the defaults
        // instead.
        if (!firstPlay) {
            notifyPlayStats();
        }
        resetPlayerData();
        checkNetworkAndPlay();
    }

    public void setMuted(boolean muted) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setMuted(muted);
        }
    }

    /**
     * Clears errorCode and records the play request even when it returns early because there is no
     * connection.
     */
    private void checkNetworkAndPlay() {
        errorCode = 0;
        mRequestToPlay = true;
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            showToast("当前无网络，请检查网络后重试！");
            return;
        }
        boolean isWifiNetWork = NetworkUtil.isWifi((ContextWrapper) ContextUtil.getContext());
        if (isWifiNetWork) {
            startPlay();
        } else {
            // When the "wifi_notify" preference is true, the stored choice to keep playing on
            // mobile data is ignored, so the prompt appears every time.
            boolean no_wifi = SpUtil.getData("wifi_notify", false);
            boolean playNoWifiNext = SpUtil.getData("key_video_play_no_wifi_next", false);
            playNoWifiNext = no_wifi ? false : playNoWifiNext;
            // On mobile data without a stored choice, the prompt is shown and playback waits for
            // center button code 1.
            if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext()) && !playNoWifiNext) {
                showFlowTips();
            } else if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext())) {
                boolean is4gFake = AbTestManager.getInstance().is4gFake();
                String prompt = is4gFake ? "极速省流中，预计消耗%s流量" : "播放视频将消耗%s流量";
                showToast(String.format(prompt, getEstimatedSize(is4gFake)));
                startPlay();
            } else {
                startPlay();
            }
        }
    }

    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            MsgUtilsWrapper.showToast(mContext, msg);
        }
    }

    /**
     * Does nothing when no item is set. The player is created once and set to loop, so each loop
     * reaches onCompletion. handleVideoMask runs before the URL is loaded, so the blur matches the
     * new item.
     */
    private void startPlay() {
        if (mVideoItemModel != null) {
            LoginPopupManager.getInstance().shouldPopup(LoginPopupManager.Type.PLAY);
            notifyAction(firstPlay ? Action.START : Action.SCROLL, null);
            if (mVideoPlayer == null) {
                mVideoPlayer = new QkdPlayer(mSmallVideoPlayLayout.getVideoView(), true, false);
                mVideoPlayer.setLoop(true);
                mVideoPlayer.setInfoListener((IQkmPlayer.OnInfoListener) this);
                mVideoPlayer.setErrorListener((IQkmPlayer.OnErrorListener) this);
                mPlayerVersion = mVideoPlayer.getVersion();
            }
            handleVideoMask(mVideoItemModel, mSmallVideoPlayLayout);
            mVideoPlayer.reset();
            VideoModel.VideoRes usableVideoRes = VideoUtil.getUsableVideoRes(mVideoItemModel.getVideoInfo());
            mQkmPlayOption.p2pType = mVideoItemModel.getP2pType();
            mVideoPlayer.setFillParent(VideoUtil.isVideoRatioSuitable(usableVideoRes));
            // If no usable resolution exists, an empty URL is passed to the player.
            String videoUrl = usableVideoRes == null ? "" : usableVideoRes.getUrl();
            mVideoPlayer.play(videoUrl, mQkmPlayOption);
            firstPlay = false;
            mIsPlaying = true;
            recordResumeTime();
            cancelBufferingTip();
            // Any earlier pending tip is cancelled first, so only one delayed tip is queued at a
            // time.
            scheduleBufferingTip();
            notifyProgress();
        }
    }

    /**
     * Shows the loading indicator after 500 ms unless rendering, buffering end or stop cancels it
     * first. It stays hidden while a center tip is showing, so it never covers the mobile-data
     * prompt or the error tip.
     */
    private void scheduleBufferingTip() {
        if (mTipHandler == null) {
            mTipHandler = new WeakHandler();
        }
        mTipHandler.postDelayed(() -> {
            if (mOnSmallVideoPlayListener != null
                    && (mSmallVideoPlayLayout == null || !mSmallVideoPlayLayout.isCenterTipsShowing())) {
                mOnSmallVideoPlayListener.onLoadingStateChanged(true);
            }
        }, 500);
    }

    private void cancelBufferingTip() {
        if (mTipHandler != null) {
            mTipHandler.removeCallbacksAndMessages(null);
        }
    }

    private void registerEventBus(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sends the action, its value, the play index as the count, and the player's current position,
     * or "" when there is no player.
     */
    private void notifyAction(Action action, String position) {
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onPlayAction(action, position, String.valueOf(mPlayIndex), mVideoPlayer != null ? String.valueOf(mVideoPlayer.getCurrentPosition()) : "");
        }
    }

    /**
     * stopCount halts the progress loop, and startPlay starts it again. Arming both percent flags
     * lets each threshold event fire once for the new item.
     */
    private void resetPlayerData() {
        SLog.d(TAG, "resetPlayerData");
        mPlayIndex = 1;
        mVideoDuration = 0;
        accumulatedPlayTime = 0;
        percentReported = true;
        percent2Reported = true;
        mIsCompletion = false;
        mIsRenderStart = false;
        stopCount();
        mIsPlaying = false;
        resetPlayState();
    }

    /**
     * Uses operate code 1, which onCenterButtonClicked handles as "continue playing".
     * onPlayStarted is also sent, as onError does when its tip takes the place of playback.
     */
    private void showFlowTips() {
        if (mSmallVideoPlayLayout != null) {
            boolean is4gFake = AbTestManager.getInstance().is4gFake();
            String prompt = is4gFake ? "已开启省流模式\n播放消耗超过%s流量":"播放视频将消耗%s流量";
            mSmallVideoPlayLayout.showCenterTips(1, String.format(prompt, getEstimatedSize(is4gFake)), "继续播放");
            if (mOnSmallVideoPlayListener != null) {
                mOnSmallVideoPlayListener.onPlayStarted();
            }
        }
    }

    private void hideCenterTips() {
        if (mSmallVideoPlayLayout != null) {
            Log.d(TAG, "hidden center tips");
            mSmallVideoPlayLayout.hideCenterTips();
        }
    }

    /**
     * Estimates the data the rest of the video will use. The last character of the size string is
     * kept as the unit. For example, "10M" at 25% played gives 10*75*0.01=7.5, and with useHalf
     * 3.75, so the result is "3.75M". At 0% played, "10.0" is cut to "10" and the float printed
     * back gives "10.0M". If parsing fails, the result is half the raw number, and if that also
     * fails, the raw string.
     */
    private String getEstimatedSize(boolean useHalf) {
        String size = "2M";
        if (mVideoPlayerInfo != null && !TextUtils.isEmpty(mVideoPlayerInfo.size)) {
            size = mVideoPlayerInfo.size;
            String sizeNumber = size.substring(0, size.length() - 1);
            try {
                float estimatedSize = Float.parseFloat(sizeNumber) * (100 - getPlayPercent()) * 0.01f;
                // Estimates below 0.1 are raised to 0.1, so the prompt never shows zero.
                if (estimatedSize < 0.1) {
                    estimatedSize = 0.1f;
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String formattedSize = decimalFormat.format(estimatedSize);
                float tempSize = Float.parseFloat(formattedSize.endsWith(".0") ? formattedSize.substring(0, formattedSize.length() - 2) : formattedSize);
                if (useHalf) {
                    tempSize = tempSize / 2f;
                }
                size = tempSize + size.substring(size.length() - 1);
            } catch (Exception e) {
                try {
                    size = Float.parseFloat(sizeNumber) / 2 + size.substring(size.length() - 1);
                } catch (NumberFormatException ne) {
                    size = mVideoPlayerInfo.size;
                }
            }
        }
        return size;
    }

    /**
     * Whole percent of the current position over the duration. For example, 15000 ms of 60000 ms
     * gives 25. Without a player it is 0, which means the full size is estimated.
     */
    private int getPlayPercent() {
        int playPercent = 0;
        if (mVideoPlayer != null) {
            long playTime = mVideoPlayer.getCurrentPosition();
            long duration = mVideoPlayer.getDuration();
            playPercent = (int) (1.0F * playTime / duration * 100F);
        }
        return playPercent;
    }

    /**
     * Posts the first reportProgress tick at once, and each tick then schedules the next one.
     */
    private void notifyProgress() {
        if (mCountTimer == null) {
            mCountTimer = new WeakHandler();
        }
        mCountTimer.post(() -> reportProgress());
    }

    private void stopCount() {
        if (mCountTimer != null) {
            mCountTimer.removeCallbacksAndMessages(null);
            mCountTimer = null;
        }
    }

    /**
     * Fires PERCENT once at 80–100% played or 30 s in, and PERCENT2 once at 80% or 4 s in. For a
     * 60 s video at 5 s, the percent is 8, so only PERCENT2 fires, and PERCENT follows at 30 s.
     * For a 10 s video at 8 s, both fire. The loop ticks every 1000 ms until stopCount.
     */
    private void reportProgress() {
        long playTime = mVideoPlayer.getPlaybackPosition();
        if (playTime > 0 && mVideoDuration > 0) {
            int percent = (int) (1.0F * playTime / mVideoDuration * 100F);
            if (percentReported && ((percent >= 80 && percent <= 100) || playTime >= 30 * 1000)) {
                percentReported = false;
                notifyAction(Action.PERCENT, String.valueOf(playTime));
            }
            if (percent2Reported && (percent >= 80 || playTime >= 4 * 1000)) {
                percent2Reported = false;
                notifyAction(Action.PERCENT2, String.valueOf(playTime));
            }
        }
        if (mCountTimer == null) {
            mCountTimer = new WeakHandler();
        }
        mCountTimer.postDelayed(() -> reportProgress(), 1000);
    }

    @Override
    public void onInfo(int i) {
    }

    @Override
    public void onPrepared() {
        // The log runs before the update, so it prints the duration held before this preparation.
        SLog.d(TAG, "onPrepared mVideoDuration:" + mVideoDuration);
        if (mVideoPlayer != null) {
            mVideoDuration = mVideoPlayer.getDuration();
        }
        mIsCompletion = false;
    }

    /**
     * First frame shown: the cover is hidden, the pending loading tip is dropped and a new
     * play-time interval is opened.
     */
    @Override
    public void onRenderStart() {
        SLog.d(TAG, "player onRenderStart");
        mIsRenderStart = true;
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onPlayStarted();
        }
        mSmallVideoPlayLayout.hideCover();
        cancelBufferingTip();
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(false);
        }
        recordResumeTime();
    }

    /**
     * Buffering closes the open play-time interval and restarts the 500 ms delay before the
     * loading indicator appears.
     */
    @Override
    public void onBufferingStart(int i) {
        SLog.d(TAG, "onBufferingStart");
        cancelBufferingTip();
        scheduleBufferingTip();
        accumulatePlayTime();
    }

    @Override
    public void onBufferingUpdate(int i) {
    }

    /**
     * Opens a new interval, so buffering time is left out of the play-time total.
     */
    @Override
    public void onBufferingEnd(int i) {
        SLog.d(TAG, "onBufferingEnd");
        cancelBufferingTip();
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(false);
        }
        recordResumeTime();
    }

    /**
     * Unlike buffering, a seek shows the loading indicator at once, unless a center tip is
     * showing.
     */
    @Override
    public void onSeekStart(int i) {
        if (mOnSmallVideoPlayListener != null
                && (mSmallVideoPlayLayout == null || !mSmallVideoPlayLayout.isCenterTipsShowing())) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(true);
        }
        accumulatePlayTime();
    }

    @Override
    public void onSeekLoadComplete(int pos) {
        mSeekPosition = pos;
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(false);
        }
        recordResumeTime();
    }

    /**
     * COMPLETION and stats carry the current play index, and RESTART carries the incremented one.
     * For example, the first loop sends COMPLETION with count "1", then RESTART with count "2".
     */
    @Override
    public void onCompletion(boolean b, int i) {
        SLog.d(TAG, "player onCompletion b:" + b + " i:" + i);
        accumulatePlayTime();
        notifyAction(Action.COMPLETION, String.valueOf(mVideoDuration));
        notifyPlayStats();
        mPlayIndex++;
        mIsCompletion = true;
        notifyAction(Action.RESTART, String.valueOf(mVideoDuration));
    }

    /**
     * Sent only after a play has started, because firstPlay stays true until the first startPlay.
     */
    public void notifyBreak() {
        if (mVideoPlayer != null && !firstPlay) {
            accumulatePlayTime();
            notifyAction(Action.BREAK, String.valueOf(mVideoPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, int i3) {
    }

    /**
     * Copies the player's own timing and stall figures into a report tagged "smallVideo". The
     * connect address is also kept in mConnectIpAddr.
     */
    @Override
    public void onReportPlayData(QkmPlayData qkmPlayData) {
        SLog.d(TAG, "player onReportPlayData");
        mConnectIpAddr = qkmPlayData.mConnectIpAddr;
        if (mOnSmallVideoPlayListener != null) {
            VideoReportInfo videoReportInfo = new VideoReportInfo();
            videoReportInfo.url = qkmPlayData.mPlayUrl;
            videoReportInfo.videoType = "smallVideo";
            videoReportInfo.blockNum = qkmPlayData.mCaton.mTimes;
            videoReportInfo.blockTime = qkmPlayData.mCaton.mCostTm;
            videoReportInfo.durationTime = qkmPlayData.mPlayedTime;
            videoReportInfo.dnsUseTime = qkmPlayData.mDnsParser.mCost1;
            videoReportInfo.ipUseTime = qkmPlayData.mConnect.mCost1;
            videoReportInfo.firstPackageUseTime = qkmPlayData.mFirstPkgRcv.mCost1;
            videoReportInfo.firstRenderArrUseTime = qkmPlayData.mFirstVidRcv.mCost1;
            videoReportInfo.firstRenderComUseTime = qkmPlayData.mFirstVidRender.mCost1;
            videoReportInfo.playerVersion = mPlayerVersion;
            videoReportInfo.seekNum = qkmPlayData.mSeek.mTimes;
            videoReportInfo.seekTime = qkmPlayData.mSeek.mCostTm;
            videoReportInfo.connectIpAddr = qkmPlayData.mConnectIpAddr;
            videoReportInfo.playerExtMap = qkmPlayData.mExtMap;
            mOnSmallVideoPlayListener.onPlayReport(videoReportInfo);
        }
    }

    @Override
    public void onReplay(boolean b) {
        SLog.d(TAG, "onReplay b:" + b);
    }

    /**
     * Codes 1 and 2 match the center tips shown by showFlowTips and onError. Code 1 stores the
     * choice to keep playing on mobile data, so later items get a toast instead of the prompt
     * until a switch to mobile clears it.
     */
    @Override
    public void onCenterButtonClicked(View view, int operateCode) {
        switch (operateCode) {
            case 1:
                //点击继续播放
                SpUtil.putData("key_video_play_no_wifi_next", true);
                startPlay();
                break;

            case 2:
                //点击重试
                checkNetworkAndPlay();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackClicked(View view) {
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onMaskClick(view);
        }
    }

    /**
     * The error report goes out first, then the code is stored for resume to check. The retry tip
     * with code 2 replaces the loading indicator.
     */
    @Override
    public void onError(int errorCode) {
        accumulatePlayTime();
        if (mOnSmallVideoPlayListener != null) {
            VideoReportInfo playInfo = new VideoReportInfo();
            playInfo.playerVersion = mPlayerVersion;
            playInfo.url = mVideoPlayerInfo.url;
            if (mSmallVideoPlayLayout != null && mSmallVideoPlayLayout.getVideoView() != null) {
                QkmPlayData playDat = mSmallVideoPlayLayout.getVideoView().getPlayDat();
                playInfo.connectIpAddr = playDat.mConnectIpAddr;
                playInfo.isUsingAVCHW = playDat.mUsingAVCHWDec;
                playInfo.playerExtMap = playDat.mExtMap;
            }
            playInfo.playErrorCode = errorCode;
            mOnSmallVideoPlayListener.onPlayError(playInfo, mVideoItemModel);
        }
        this.errorCode = errorCode;
        Log.d(TAG, "player error");
        mHasError = true;
        mSmallVideoPlayLayout.showCenterTips(2, "视频加载失败", "点击重试");
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onLoadingStateChanged(false);
            mOnSmallVideoPlayListener.onPlayStarted();
        }
    }

    private void recordResumeTime() {
        mResumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the time since recordResumeTime and closes the interval, so repeated calls don't count
     * the same time twice. For example, resume at elapsed 10000 ms and buffering at 13500 ms add
     * 3500, and a second call adds nothing.
     */
    private void accumulatePlayTime() {
        if (mResumeTime > 0) {
            accumulatedPlayTime += (SystemClock.elapsedRealtime() - mResumeTime);
            mResumeTime = 0;
        }
    }

    /**
     * Compared with NetWorkChangeEvent.getState(); any other value is ignored.
     */
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE = 1003;
    /**
     * Acts only on a real change of state while a play is requested and not yet complete. Going to
     * mobile pauses playback, clears the stored choice to keep playing on mobile data and shows
     * the prompt again. Going to WiFi starts playback if it had not begun or failed after
     * rendering, and otherwise resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (mRequestToPlay && !mIsCompletion) {
            if (event.getState() == STATE_NO_NETWORK) {
                if (STATE_NO_NETWORK != mNetworkState) {
                    mNetworkState = STATE_NO_NETWORK;
                    SLog.i(TAG, "当前无网络");
                    accumulatePlayTime();
                }
            } else if (event.getState() == STATE_MOBILE) {
                if (STATE_MOBILE != mNetworkState) {
                    mNetworkState = STATE_MOBILE;
                    SLog.i(TAG, "当前网络为流量");
                    SpUtil.putData("key_video_play_no_wifi_next", false);
                    pause(false);
                    showFlowTips();
                }
            } else if (event.getState() == STATE_WIFI) {
                if (STATE_WIFI != mNetworkState) {
                    mNetworkState = STATE_WIFI;
                    SLog.i(TAG, "当前网络为WIFI mIsPlaying:" + mIsPlaying + " mIsRenderStart:" + mIsRenderStart);
                    hideCenterTips();
                    if (!mIsPlaying || (mIsRenderStart && mHasError)) {
                        startPlay();
                    } else if (mVideoPlayer != null) {
                        mVideoPlayer.resume();
                        recordResumeTime();
                    }
                }
            }
        }
    }

    /**
     * No mask, a mask that is off, or an UNKNOWN action clears blur and mask. A LOGIN mask is
     * shown only when OS.isOsIdPresent is false. FULLSCREEN blurs the whole frame, and any other
     * region blurs a third. The report type is "1" for LOGIN and "0" for SHARE, and the place is
     * "1" for FULLSCREEN and "2" otherwise.
     */
    private void handleVideoMask(VideoItemModel videoItemModel, SmallVideoPlayLayout smallVideoPlayLayout) {
        if (videoItemModel == null || smallVideoPlayLayout == null) {
            return;
        }
        VideoMaskModel videoMask = videoItemModel.getVideoMask();
        if (videoMask == null) {
            clearMaskAndPlay();
            return;
        }
        if (!videoMask.isOn()) {
            clearMaskAndPlay();
        } else {
            VideoMaskModel.Action action = videoMask.getAction();
            if (action == VideoMaskModel.Action.UNKNOWN) {
                clearMaskAndPlay();
            } else {
                switch (action) {
                    case LOGIN:
                        if (!OS.isOsIdPresent(ContextUtil.getContext())) {
                            if (videoMask.getRegion() == VideoMaskModel.Region.FULLSCREEN) {
                                if (mVideoPlayer != null) {
                                    mVideoPlayer.enableFullBlur();
                                }
                            } else {
                                if (mVideoPlayer != null) {
                                    mVideoPlayer.setPartialBlur(1f / 3f);
                                }
                            }
                            smallVideoPlayLayout.showMaskForAction(action, videoMask.getTitle());
                            ReportUtil.reportVideoMaskShow(new ReportInfo().setType("1").setVideoId(videoItemModel.getId()).setFrom("1").setPlace(videoMask.getRegion() == VideoMaskModel.Region.FULLSCREEN ? "1" : "2"));
                        } else {
                            clearMaskAndPlay();
                        }
                        break;

                    case SHARE:
                        if (videoMask.getRegion() == VideoMaskModel.Region.FULLSCREEN) {
                            if (mVideoPlayer != null) {
                                mVideoPlayer.enableFullBlur();
                            }
                        } else {
                            if (mVideoPlayer != null) {
                                mVideoPlayer.setPartialBlur(1f / 3f);
                            }
                        }
                        ReportUtil.reportVideoMaskShow(new ReportInfo().setType("0").setVideoId(videoItemModel.getId()).setFrom("1").setPlace(videoMask.getRegion() == VideoMaskModel.Region.FULLSCREEN ? "1" : "2"));
                        smallVideoPlayLayout.showMaskForAction(action, videoMask.getTitle());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removes the blur and hides the mask layer. It does not call play or resume on the player.
     */
    private void clearMaskAndPlay() {
        if (mVideoPlayer != null) {
            mVideoPlayer.disableBlur();
        }
        if (mSmallVideoPlayLayout != null) {
            mSmallVideoPlayLayout.hideMask();
        }
    }

    @Override
    public void onTelLoginRequested() {
        if (mContext != null) {
            Router.build("qkan://app/account_login").with("from", "20").go(mContext);
        }
    }

    @Override
    public void onWechatLoginRequested() {
        if (mContext != null) {
            Router.build("qkan://app/bind_wechat").with("should_load_member", false).with("wx_appid", ThirdKeyUtil.getWxAppId()).with("from", "20").go(mContext);
        }
    }

    @Override
    public void onShareTypeSelected(int platformType) {
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onShareResult(platformType);
        }
    }

    /**
     * Acts only while the mask is visible and the item has no mask or a SHARE mask. It then
     * removes the mask, reports the share to the server and posts MaskShareSuccessEvent with the
     * item id.
     */
    public void onShareSuccess() {
        if (mSmallVideoPlayLayout != null && mSmallVideoPlayLayout.isMaskVisible() && mVideoItemModel != null
                && (mVideoItemModel.getVideoMask() == null || mVideoItemModel.getVideoMask().getAction() == VideoMaskModel.Action.SHARE)) {
            clearMaskAndPlay();
            QkdApi.getVideoApi().reportMaskShareSuccess(mVideoItemModel.getId());
            EventBus.getDefault().post(new MaskShareSuccessEvent(mVideoItemModel.getId()));
        }
    }

    /**
     * Uses the same mask check as onShareSuccess. The failure toast is shown only for platform
     * types 1 and 2.
     */
    public void showShareFailure(int platformType) {
        if (mSmallVideoPlayLayout != null && mSmallVideoPlayLayout.isMaskVisible() && mVideoItemModel != null
                && (mVideoItemModel.getVideoMask() == null || mVideoItemModel.getVideoMask().getAction() == VideoMaskModel.Action.SHARE)) {
            switch (platformType) {
                case 1:
                case 2:
                    ToastUtil.show("分享失败");
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
    }

    /**
     * Only event type 0 clears the mask, and only when the current item's mask asks for LOGIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 0 && getVideoMaskAction() == VideoMaskModel.Action.LOGIN) {
            clearMaskAndPlay();
        }
    }

    /**
     * Returns UNKNOWN when there is no item or no mask, so callers need no null checks.
     */
    private VideoMaskModel.Action getVideoMaskAction() {
        return mVideoItemModel == null ? VideoMaskModel.Action.UNKNOWN : (mVideoItemModel.getVideoMask() == null ? VideoMaskModel.Action.UNKNOWN : mVideoItemModel.getVideoMask().getAction());
    }

    /**
     * Reports the play count and the duration known at the moment of the call, both as strings.
     */
    private void notifyPlayStats() {
        if (mOnSmallVideoPlayListener != null) {
            mOnSmallVideoPlayListener.onPlayStats(String.valueOf(mPlayIndex), String.valueOf(mVideoDuration));
        }
    }

    private void resetPlayState() {
        accumulatedPlayTime = 0;
        mVideoDuration = 0;
        errorCode = 0;
        mHasError = false;
    }

    /**
     * START marks the first play, SCROLL a play after switching items, PERCENT and PERCENT2 the
     * progress thresholds, BREAK an interruption, COMPLETION and RESTART each loop end, and END
     * the release.
     */
    public enum Action {
        START, SCROLL, PERCENT, PERCENT2, BREAK, COMPLETION, RESTART, END
    }

    /**
     * Callbacks run on the thread that calls into this manager or delivers player events. Network,
     * login and logout events reach it on the main thread through EventBus.
     */
    public interface OnSmallVideoPlayListener {
        void onPlayStarted();

        void onPlayAction(Action action, String value, String count, String position);

        void onPlayReport(VideoReportInfo videoReportInfo);

        void onPlayError(VideoReportInfo playInfo, VideoItemModel videoItemModel);

        void onPlayStats(String playCount, String duration);

        void onVideoVisibilityChanged(boolean visible);

        void onShareResult(int platformType);

        void onMaskClick(View view);

        void onLoadingStateChanged(boolean show);
    }
}
