package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydarex.media.player.QkmGlobalConfig;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerFilterConfig;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

/**
 * 封装播放器
 */
public class QkdPlayer {

    /**
     * Every method except setFillParent dereferences this view without a null check, so the
     * constructor must receive a non-null view.
     */
    private QkmPlayerView playerView;

    public QkdPlayer(QkmPlayerView playerView, boolean isLoop, boolean disableHardDecode) {
        this.playerView = playerView;
        setupPlayer(isLoop, disableHardDecode);
    }

    private void setupPlayer(boolean isLoop, boolean disableHardDecode) {
        // Hardware decoding is on only if the caller allows it and the device model is
        // whitelisted. All options are chained before QkmInitPlayer, so they are set before
        // initialisation.
        playerView.QkmEnableMediaCodec(!disableHardDecode && VideoPlayerUtils.isDeviceInHardDecodeWhiteList())
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(isLoop)
                .QkmSetLogLevel(4)
                .QkmSetVolume(50)
                .QkmInitPlayer();
    }

    public void setFillParent(boolean isFillParent) {
        if (playerView != null) {
            playerView.QkmSetAspectRatio(isFillParent ? IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT : IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        }
    }

    public void play(@NonNull String url, QkmPlayOption playOption) {
        playerView.QkmPlay(url, playOption);
    }

    public void reset() {
        playerView.QkmReset();
    }

    public void setKeepScreenOn(boolean yes) {
        playerView.setKeepScreenOn(yes);
    }

    public String getVersion() {
        return QkmPlayerView.VERSION;
    }

    public void setInfoListener(IQkmPlayer.OnInfoListener onInfoListener) {
        playerView.setOnInfoListener(onInfoListener);
    }

    public void setErrorListener(IQkmPlayer.OnErrorListener listener) {
        playerView.setOnErrorListener(listener);
    }

    public boolean isPlaying() {
        return playerView.QkmIsPlaying();
    }

    public void onSourceChanged(@NonNull String url) {
    }

    public int getBufferedPercent() {
        return 0;
    }

    public void onSourceCleared(@NonNull String url) {
    }

    public void pauseIfPlaying() {
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
        }
    }

    public void pauseAndRefresh() {
        // This pauses unconditionally, unlike pauseIfPlaying, and then redraws the current frame.
        playerView.QkmPause();
        playerView.QkmRefreshDisplay();
    }

    public void refreshDisplay() {
        playerView.QkmRefreshDisplay();
    }

    public void resume() {
        playerView.QkmResume();
    }

    public void restart() {
        playerView.QkmRestart();
    }

    public void setMuted(boolean yes) {
        if (yes) {
            playerView.QkmMute();
        } else {
            playerView.QkmUnMute();
        }
    }

    public long getDuration() {
        return playerView.QkmGetDuration();
    }

    public long getCurrentPosition() {
        return playerView.QkmGetCurrentPos();
    }

    public QkmPlayData getPlayData() {
        return playerView.getPlayDat();
    }

    public void destroy() {
        playerView.QkmDestroy();
    }

    /**
     * This is a static SDK call, so it does not involve this instance's view.
     */
    public void preCache(@NonNull String url, QkmPlayOption playOption) {
        QkmPlayerView.preCachePreloadMediaFile(url, playOption);
    }

    /**
     * This returns the same value as getDuration(), and getPlaybackPosition() likewise matches
     * getCurrentPosition().
     */
    public long getTotalDuration() {
        return playerView.QkmGetDuration();
    }

    public long getPlaybackPosition() {
        return playerView.QkmGetCurrentPos();
    }

    /**
     * This is static and passes a default QkmGlobalConfig, so no per-player settings apply.
     */
    public static void initPlayerSdk(Context context) {
        QkmGlobalConfig config = new QkmGlobalConfig();
        QkmPlayerView.GlobalInit(context, config);
    }

    public void disableBlur() {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

    public void enableFullBlur() {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Full);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

    /**
     * Radius and sigma are fixed at 20. Only the blurred share comes from the caller.
     */
    public void setPartialBlur(float percent) {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Part)
                .setBlurRadius(20)
                .setBlurSigma(20)
                .setPartFilterPercent(percent);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }
}
