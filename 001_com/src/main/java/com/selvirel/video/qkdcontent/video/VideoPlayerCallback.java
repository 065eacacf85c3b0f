/*
 * Lists the events a video player reports to its host: loading, start, pause, completion, errors,
 * video switches, mute, full-screen, layout and visibility changes, progress and reporting data.
 */
package com.selvirel.video.qkdcontent.video;

public interface VideoPlayerCallback {
    void onLoadingChanged(boolean isLoading);

    void onPlayStart();

    void onPause();

    void onComplete();

    void onVideoChanged(VideoPlayerInfo info);

    void onPlayStateChanged(boolean isAutoPlay, VideoPlayerInfo info);

    void onMuteChanged(boolean isMute);

    void onNextVideo(VideoPlayerInfo info);

    void onFullScreenChanged(boolean isFullScreen);

    void onVideoInfo(VideoPlayerInfo info);

    /**
     * Progress arrives as an integer percent, not as a time.
     */
    void onProgress(int percent);

    void onError();

    void onReport(VideoReportInfo info);

    void onReportStart(VideoReportInfo info);

    void onReportEnd(VideoReportInfo info);

    /**
     * 布局变化回调
     * @param forceChange true 强制重置
     * @param appChange true 外部唤起
     * @param isVideoPage true 视频详情页面
     * @param playerLayout 布局类型
     * @param reportInfo 上报需要的信息
     */
    void onLayoutChanged(boolean forceChange, boolean appChange, boolean isVideoPage, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo);

    /**
     * Fired when the player's visibility changes, given as a single boolean.
     */
    void onVisibilityChanged(boolean visible);
}
