/*
 * Starts playback by stopping what was playing, taking a player view from LongQkdPlayer,
 * preferring the VideoCacheResolver copy of the video info, and handing all of it to
 * PlayerViewManager to set up and attach to a container. Most other public methods forward to the
 * PlayerViewManager captured by the last start and do nothing before one. Precaching of URLs runs
 * only when the 4G-preload AB flag is on or the network type is Wi-Fi. playerView is set by each
 * start and cleared by every stop, so setLoop, switchPlay and onForeground act only between a
 * start and the next stop.
 */
package com.selvirel.video.qkdcontent.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that routes playback through PlayerViewManager and LongQkdPlayer. It holds
 * the current player view, a three-slot player pool with current/previous/next indices, and one
 * shared play option used when precaching neighbours.
 */
public class VideoPlayerManager {
    /**
     * Equals 200; selectPlayer passes it to QkmPreload as the delay argument when no pooled player
     * holds the requested path.
     */
    private final long preloadDelay = 2*100;
    private PlayerViewManager viewManager;
    private QkmPlayerView playerView;
    /**
     * Set by selectPlayer: true when the requested path already sits in the next, previous or
     * current pool slot, false otherwise.
     */
    private boolean isPreloaded;
    /**
     * Recorded on each start; releaseByType compares against it to decide whether to destroy the
     * shared LongQkdPlayer.
     */
    private int videoType;
    /**
     * Filled with three views by fillPlayerPool only when empty, and emptied by releaseByType;
     * selectPlayer reads slots 0 to 2 directly, so it needs all three.
     */
    private List<QkmPlayerView> playerPool = new ArrayList<>();
    /**
     * preIndex and nextIndex stay 0 until selectPlayer computes them around curIndex, always
     * within 0..2.
     */
    private int curIndex = 0, preIndex, nextIndex;
    /**
     * Shared by all precache calls in startPlayback; its p2pType is overwritten before each round,
     * so the neighbours precache with the current video's p2pType.
     */
    private QkmPlayOption playOption = new QkmPlayOption();

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private VideoPlayerManager() {
    }

    /**
     * The holder class is initialised on first call, which the JVM does once and thread-safely.
     */
    public static VideoPlayerManager getInstance() {
        return Holder.instance;
    }

    /**
     * Only clears the view manager's callbacks; playback, playerView and the pool are left as they
     * are.
     */
    public void release() {
        PlayerViewManager.getInstance().clearCallback();
    }

    /**
     * 开始播放
     *
     * @param context
     * @param videoType            视频的类型
     * @param containerView        要把播放器添加到哪个容器
     * @param videoPlayerInfo      视频地址
     * @param nextVideoPlayerInfo  下一个视频地址
     * @param preVideoPlayerInfo   前一个视频地址
     * @param preloadVideoPlayInfo 预加载视频地址
     * @param position             位置
     * @param fullScreen
     * @param callback
     */
    public void startPlayback(Context context, @VideoType int videoType, ViewGroup containerView,
                              VideoPlayerInfo videoPlayerInfo, VideoPlayerInfo nextVideoPlayerInfo,
                              VideoPlayerInfo preVideoPlayerInfo, VideoPlayerInfo preloadVideoPlayInfo,
                              int position, boolean fullScreen, VideoPlayerCallback callback) {

        // A null info returns before stopping, so whatever was playing keeps playing.
        if (videoPlayerInfo == null) {
            return;
        }
        this.videoType = videoType;
        // This must run before getPlayerView, because stopping also sets playerView to null. A
        // full reset happens only when not full screen.
        stopPlayback( !fullScreen, true);
        // Taken after the stop, since stopPlaybackFor sets playerView to null and would drop a
        // reference fetched earlier.
        playerView = LongQkdPlayer.getInstance().getPlayerView();

        VideoPlayerInfo suitVideoPlayerInfo = videoPlayerInfo;
        VideoCacheResolver videoCacheResolver = VideoCacheResolver.getInstance();
        // The cached info replaces the incoming one, with the caller's full-screen support flag
        // copied onto it so that value wins over the cached one.
        if (videoCacheResolver.hasCache(videoPlayerInfo.contentId)) {
            suitVideoPlayerInfo = videoCacheResolver.getCachedInfo(videoPlayerInfo.contentId);
            suitVideoPlayerInfo.setSupportFullScreen(videoPlayerInfo.isSupportFullScreen());
        }
        playOption.p2pType = suitVideoPlayerInfo.p2pType;
        // The network test compares the string forms of the NetworkType values; when neither
        // condition holds, nothing is precached but playback still starts.
        if (AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()).toString(), NetworkType.NETWORK_WIFI.toString())) {//4G网络视频预加载
            if (preVideoPlayerInfo != null) {
                QkmPlayerView.preCachePreloadMediaFile(preVideoPlayerInfo.url, playOption);
            }
            if (nextVideoPlayerInfo != null) {
                QkmPlayerView.preCachePreloadMediaFile(nextVideoPlayerInfo.url, playOption);
            }
            if (preloadVideoPlayInfo != null) {
                QkmPlayerView.preCachePreloadMediaFile(preloadVideoPlayInfo.url, playOption);
            }
        }

        viewManager = PlayerViewManager.getInstance();
        // The same !fullScreen that chose a full reset is passed on here, together with fullScreen
        // and false for scrolling.
        viewManager.setupPlayer(context, videoType, suitVideoPlayerInfo, playerView, callback, !fullScreen, fullScreen, false);
        viewManager.attachToContainer(containerView, fullScreen, false);

    }

    /**
     * 开始播放
     *
     * @param context
     * @param videoType       视频的类型
     * @param containerView   要把播放器添加到哪个容器
     * @param videoPlayerInfo 视频地址
     * @param skipMobileTip   是否跳过流量提示
     * @param isFullScreen    是否是全屏状态
     * @param isScrolling     是否滚动过来的
     * @param callback
     */
    public void startPlaybackWithOptions(Context context, @VideoType int videoType, ViewGroup containerView,
                                         VideoPlayerInfo videoPlayerInfo, boolean skipMobileTip,
                                         boolean isFullScreen, boolean isScrolling, VideoPlayerCallback callback) {
        if (videoPlayerInfo == null) {
            return;
        }
        this.videoType = videoType;
        LongQkdPlayer longQkdPlayer = LongQkdPlayer.getInstance();
        // A reset happens only when the traffic tip is shown and not full screen: with
        // skipMobileTip true there is no reset even outside full screen.
        stopPlaybackFor(!skipMobileTip && !isFullScreen, true, videoPlayerInfo);
        playerView = longQkdPlayer.getPlayerView();

        VideoPlayerInfo suitVideoPlayerInfo = videoPlayerInfo;
        // The cache is consulted only when the traffic tip is not skipped, and the cached info is
        // used as it is, without copying the full-screen flag.
        if (!skipMobileTip) {
            VideoCacheResolver videoCacheResolver = VideoCacheResolver.getInstance();
            if (videoCacheResolver.hasCache(videoPlayerInfo.contentId)) {
                suitVideoPlayerInfo = videoCacheResolver.getCachedInfo(videoPlayerInfo.contentId);
            }
        }
        viewManager = PlayerViewManager.getInstance();
        viewManager.setSkipTrafficTip(skipMobileTip);
        viewManager.setupPlayer(context, videoType, suitVideoPlayerInfo, playerView, callback, !skipMobileTip, isFullScreen, isScrolling);
        viewManager.attachToContainer(containerView, isFullScreen, isScrolling);
    }

    /**
     * Does nothing before the first start, because viewManager is still null.
     */
    public void setMuted(boolean muted) {
        if (viewManager != null) {
            viewManager.setMute(muted);
        }
    }


    /**
     * 填充播放器池
     *
     * @param context
     * @param mVplayer
     */
    private void fillPlayerPool(Context context, LongQkdPlayer mVplayer) {
        // Fills only an empty pool, so repeated calls keep the existing three views; each comes
        // from LongQkdPlayer.getPlayerView.
        if (playerPool == null || playerPool.size() == 0) {
            int capacity =3;
            for (int i = 0; i < capacity; i++) {
                QkmPlayerView playerView = mVplayer.getPlayerView();
                playerPool.add(playerView);
            }
        }
    }

    /**
     * 获取player
     *
     * @param videoPlayerInfo
     * @return
     */
    private QkmPlayerView selectPlayer(Context context, VideoPlayerInfo videoPlayerInfo) {
        isPreloaded = false;
        QkmPlayerView qkmPlayerView;
        if (videoPlayerInfo != null) {
            String path = videoPlayerInfo.url;
            if (!TextUtils.isEmpty(path)) {
                // These logs already call get on all three indices, so an unfilled pool throws
                // IndexOutOfBoundsException before any matching.
                SLog.e("videoPlayer", "获取播放器，list size:" + playerPool.size());
                SLog.e("videoPlayer", "cur:" + curIndex + ",pre:" + preIndex + ",next:" + nextIndex);
                SLog.e("videoPlayer", "获取播放器，当前path:" + videoPlayerInfo.url);
                SLog.e("videoPlayer", "next?:" + playerPool.get(nextIndex).QkmGetVideoPath());
                SLog.e("videoPlayer", "mPre?:" + playerPool.get(preIndex).QkmGetVideoPath());
                SLog.e("videoPlayer", "mCurIndex?:" + playerPool.get(curIndex).QkmGetVideoPath());

                // Slots are matched in the order next, previous, current; a match on a neighbour
                // makes that slot current.
                if (path.equals(playerPool.get(nextIndex).QkmGetVideoPath())) {
                    SLog.e("videoPlayer", "检测到下一个已经预加载");
                    curIndex = nextIndex;
                    isPreloaded = true;
                } else if (path.equals(playerPool.get(preIndex).QkmGetVideoPath())) {
                    SLog.e("videoPlayer", "检测到上一个已经预加载");
                    curIndex = preIndex;
                    isPreloaded = true;
                } else if (!path.equals(playerPool.get(curIndex).QkmGetVideoPath())) {
                    qkmPlayerView = LongQkdPlayer.getInstance().getPlayerView();
                    qkmPlayerView.QkmPreload(path, preloadDelay);
                    for (QkmPlayerView player : playerPool) {
                        player.QkmReset();
                    }
                    return qkmPlayerView;
                } else {
                    isPreloaded = true;
                    SLog.e("videoPlayer", "检测到当前播放器已经预加载");
                }
            }
        }
        // Neighbours wrap around the three slots: cur 0 gives pre 2 and next 1, cur 2 gives pre 1
        // and next 0, cur 1 gives pre 0 and next 2.
        if (curIndex == 0) {
            preIndex = 2;
            nextIndex = curIndex+1;
        } else if (curIndex ==2 ){
            preIndex  = curIndex - 1;
            nextIndex = 0;
        } else {
            preIndex = curIndex - 1;
            nextIndex = curIndex + 1;
        }
        SLog.e("videoPlayer", "切换后cur:" + curIndex + ",pre:" + preIndex + ",next:" + nextIndex);
        qkmPlayerView = playerPool.get(curIndex);
        // After the switch both neighbour slots are reset, so only the current slot keeps its
        // media.
        playerPool.get(nextIndex).QkmReset();
        playerPool.get(preIndex).QkmReset();
        SLog.e("videoPlayer", "切换后当前播放器mPlayer:" + qkmPlayerView.getTag() + ",url:" + qkmPlayerView.QkmGetVideoPath());

        return qkmPlayerView;
    }

    /**
     * 设置循环播放
     *
     * @param loop
     */
    public void setLoop(boolean loop) {
        // Does nothing after a stop, since stopPlaybackFor clears playerView.
        if (playerView != null) {
            playerView.QkmSetLoop(loop);
        }
    }

    /**
     * 停止播放，针对所有播放器都停止播放
     *
     * @param reset
     * @param pause 全部设置为暂停
     */
    public void stopPlayback(boolean reset, boolean pause) {
        // A null info makes the view manager's stop apply to all players.
        this.stopPlaybackFor(reset, pause, null);
    }

    /**
     * 停止播
     *
     * @param reset
     * @param pause
     * @param videoPlayerInfo 不等于null 只针对当前播放器操作
     */
    public void stopPlaybackFor(boolean reset, boolean pause, VideoPlayerInfo videoPlayerInfo) {
        // The view manager stops first, and a reset also resets the LongQkdPlayer player and clears
        // listeners. playerView is always set to null, so setLoop, switchPlay and onForeground do
        // nothing until the next start.
        if (viewManager != null) {
            viewManager.stopPlayback(reset, pause, videoPlayerInfo);
        }
        if (reset) {
            LongQkdPlayer.getInstance().reset();
            if (viewManager != null) {
                viewManager.clearListeners();
            }
        }
        playerView = null;
    }

    /**
     * Only asks the view manager to save its playback state; playerView stays set.
     */
    public void pause() {
        if (viewManager != null) {
            viewManager.savePlaybackState();
        }
    }

    /**
     * Resets every pooled view; an empty pool does nothing.
     */
    public void resetPool() {
        if (playerPool != null && playerPool.size() != 0) {
            for (QkmPlayerView player : playerPool) {
                player.QkmReset();
            }
        }
    }

    /**
     * 释放播放器
     *
     * @param videoType 如果提供的 {@param videoType}与当前启动播放器一致，则停止并释放
     */
    public void releaseByType(int videoType) {
        // The pool is emptied whatever the type, so fillPlayerPool will refill it with three fresh
        // views on its next call.
        if (playerPool != null) {
            playerPool.clear();
        }
        if (viewManager != null) {
            viewManager.releaseForMode(videoType);
        }
        // Only for the last started type: the view is removed from its parent without a layout
        // request, then LongQkdPlayer is destroyed; after a stop playerView is null and the
        // removal is skipped.
        if (videoType == this.videoType) {//当前播放器被释放,停止视频播放
            if (playerView != null && playerView.getParent() != null) {//从父容器视图移除自身
                ((ViewGroup) playerView.getParent()).removeViewInLayout(playerView);
            }
            LongQkdPlayer.getInstance().destroy();
        }
    }

    public void resume() {
        if (viewManager != null) {
            viewManager.restart();
        }
    }

    /**
     * Only asks the view manager to exit full screen.
     */
    public void stop() {
        if (viewManager != null) {
            viewManager.exitFullScreen();
        }
    }

    /**
     * Returns the view manager's onBackPressed result, or false before the first start.
     */
    public boolean isPlaying() {
        if (viewManager != null) {
            return viewManager.onBackPressed();
        }
        return false;
    }

    /**
     * 切换播放状态
     *
     * @param needPlay
     * @param videoType
     */
    public void switchPlay(boolean needPlay, int videoType) {
        // Playing, preparing and prepared count as active: those hand needPlay and the type to
        // pauseIfMode, any other state only refreshes the display, and only when needPlay is true.
        if (playerView != null &&
                (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PLAYING
                        || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING
                        || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED)) {
            if (viewManager != null) {
                viewManager.pauseIfMode(needPlay, videoType);
            }
        } else {
            if (needPlay && viewManager != null) {
                viewManager.refreshDisplay();
            }
        }
    }

    public void onForeground(int videoType) {
        if (viewManager != null) {
            // The error retry runs first whenever a view manager exists, whatever the player
            // state.
            viewManager.retryAfterError();
        }
        // Resumes only from paused, prepared or preparing, and not while the screen is locked.
        if (viewManager != null && playerView != null && (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING) && !viewManager.isScreenLocked()) {
            viewManager.resumeIfMode(videoType);
        }
    }

    public void setFullScreen(boolean flag) {
        if (viewManager != null) {
            viewManager.setCollected(flag);
        }
    }

    /**
     * The value is forwarded as the view manager's report percent threshold.
     */
    public void setVolume(double om) {
        if (viewManager != null) {
            viewManager.setReportPercentThreshold(om);
        }
    }

    /**
     * The value is forwarded as the view manager's report time threshold.
     */
    public void seekTo(long om) {
        if (viewManager != null) {
            viewManager.setReportTimeThreshold(om);
        }
    }

    public void setLocked(boolean locked) {
        if (viewManager != null) {
            viewManager.setLoadingVisible(locked);
        }
    }

    public void setScrollMode(boolean flag) {
        if (viewManager != null) {
            viewManager.setCoverBlackBgVisible(flag);
        }
    }

    /**
     * Reports the view manager's isPlaying, or false before the first start.
     */
    public boolean isReady() {
        return viewManager != null ? viewManager.isPlaying() : false;
    }

    public void preloadMediaFiles(List<String> urls, List<QkmPlayOption> options) {
        // A null or empty URL list does nothing; both lists become arrays of their own sizes
        // before the network check.
        if (urls != null && urls.size() > 0) {
            String[] paths = urls.toArray(new String[urls.size()]);
            QkmPlayOption[] playOptions = options.toArray(new QkmPlayOption[options.size()]);
            if (AbTestManager.getInstance().is4gPreload()
                    || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()).toString(), NetworkType.NETWORK_WIFI.toString())) {
                QkmPlayerView.preCachePreloadMediaFiles(paths, playOptions);
            }
        }
    }

    public void preloadMediaFile(final String url, final QkmPlayOption options) {

        // The network condition is checked before the URL, and an empty URL is skipped.
        if (AbTestManager.getInstance().is4gPreload()
                || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()).toString(), NetworkType.NETWORK_WIFI.toString())) {
            if (!TextUtils.isEmpty(url)) {
                QkmPlayerView.preCachePreloadMediaFile(url, options);
            }
        }
    }

    /**
     * Applied to the videoType parameters; it declares no elements.
     */
    public @interface VideoType {
    }

    private static class Holder {
        private static VideoPlayerManager instance = new VideoPlayerManager();
    }
}
