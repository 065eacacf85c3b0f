/*
 * Wraps a QkmPlayerView so callers configure and drive playback through one object, and most
 * methods forward a single call to the view. The constructor configures the view in one chain and
 * then initialises it. MediaCodec is turned on only when the caller allows it and the device model
 * passes VideoPlayerUtils' whitelist. Info events are routed by setInfoListener: with no
 * play-count listener, the caller's listener is installed directly. Otherwise a
 * CountingInfoListener forwards each event to that listener and counts replays in playCount, which
 * play resets to 1. initPlayerSdk runs the player library's static global setup with a default
 * QkmGlobalConfig.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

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

    private QkmPlayerView playerView;
    private IQkmPlayer.OnInfoListener infoListener;
    private OnPlayCountListener playCountListener;
    /**
     * The round number of the current media: 1 after play(), plus one for each replay reported.
     */
    private int playCount;

    public QkdPlayer(QkmPlayerView playerView, boolean isLoop, boolean disableHardDecode) {
        this.playerView = playerView;
        setupPlayer(isLoop, disableHardDecode);
    }

    private void setupPlayer(boolean isLoop, boolean disableHardDecode) {
        // The && short-circuits, so with disableHardDecode true the whitelist is not even loaded.
        // With it false, MediaCodec is used only on a whitelisted model.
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
        // Starting new media restarts the count, so the first replay of this URL reports 2.
        playCount = 1;
        playerView.QkmPlay(url, playOption);
    }

    /**
     * Stops playback where it is; reset() or play() afterwards drops or replaces the media.
     */
    public void stop() {
        playerView.QkmPause();
    }

    public void setLoop(boolean loop) {
        playerView.QkmSetLoop(loop);
    }

    /**
     * With autoRelease the player is destroyed once its view leaves the window.
     */
    public void setAutoRelease(boolean autoRelease) {
        // Passing false is a no-op: it does not take back a listener added by an earlier call with
        // true.
        if (!autoRelease) {
            return;
        }
        playerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself before destroying, so it runs once, and attaching
                // the view again does not set the player up again.
                v.removeOnAttachStateChangeListener(this);
                destroy();
            }
        });
    }

    public void setOnVideoClickListener(IQkmPlayer.OnRenderClickListener listener) {
        playerView.setOnRenderClickListener(listener);
    }

    /**
     * Told the number of the round each time a looping video starts again (the first round is 1).
     */
    public void setOnPlayCountListener(OnPlayCountListener listener) {
        playCountListener = listener;
        // Re-applies the stored info listener so setInfoListener can choose again. A non-null
        // count listener installs the counting wrapper, and null puts the plain info listener
        // back, so either setter may be called first.
        setInfoListener(infoListener);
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
        infoListener = onInfoListener;
        // The wrapper is a fresh instance each time, and it reads infoListener and
        // playCountListener when each event arrives.
        playerView.setOnInfoListener(playCountListener == null ? onInfoListener : new CountingInfoListener());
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

    /**
     * Unlike stop, this checks first, so a player that is not playing gets no pause call.
     */
    public void pauseIfPlaying() {
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
        }
    }

    public void pauseAndRefresh() {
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

    public void preCache(@NonNull String url, QkmPlayOption playOption) {
        QkmPlayerView.preCachePreloadMediaFile(url, playOption);
    }

    /**
     * This is the same call as getDuration, and getPlaybackPosition likewise matches
     * getCurrentPosition.
     */
    public long getTotalDuration() {
        return playerView.QkmGetDuration();
    }

    public long getPlaybackPosition() {
        return playerView.QkmGetCurrentPos();
    }

    /**
     * This is static and touches no instance, so it does not depend on any QkdPlayer existing.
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

    public void setPartialBlur(float percent) {
        // Radius and sigma are fixed at 20; only the blurred share varies, and percent is passed
        // to the filter unchanged.
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Part)
                .setBlurRadius(20)
                .setBlurSigma(20)
                .setPartFilterPercent(percent);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

    /**
     * Receives the new round number after each replay.
     */
    public interface OnPlayCountListener {
        void onPlayCount(int count);
    }

    /**
     * Passes every event on to the info listener and counts the rounds of a looping video.
     */
    private class CountingInfoListener implements IQkmPlayer.OnInfoListener {

        @Override
        public void onBufferingStart(int position) {
            // Each callback null-checks infoListener because the wrapper is also installed when
            // only a play-count listener is set.
            if (infoListener != null) infoListener.onBufferingStart(position);
        }

        @Override
        public void onBufferingEnd(int position) {
            if (infoListener != null) infoListener.onBufferingEnd(position);
        }

        @Override
        public void onInfo(int what) {
            if (infoListener != null) infoListener.onInfo(what);
        }

        @Override
        public void onPrepared() {
            if (infoListener != null) infoListener.onPrepared();
        }

        @Override
        public void onRenderStart() {
            if (infoListener != null) infoListener.onRenderStart();
        }

        @Override
        public void onSeekStart(int position) {
            if (infoListener != null) infoListener.onSeekStart(position);
        }

        @Override
        public void onSeekLoadComplete(int position) {
            if (infoListener != null) infoListener.onSeekLoadComplete(position);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (infoListener != null) infoListener.onBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(boolean isPlaySuccess, int errCode) {
            if (infoListener != null) infoListener.onCompletion(isPlaySuccess, errCode);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            if (infoListener != null) infoListener.onVideoSizeChanged(width, height, sarNum, sarDen);
        }

        @Override
        public void onReportPlayData(QkmPlayData playData) {
            if (infoListener != null) infoListener.onReportPlayData(playData);
        }

        @Override
        public void onReplay(boolean isPlaySuccess) {
            if (infoListener != null) infoListener.onReplay(isPlaySuccess);
            // The caller's listener hears the replay first, then the count rises and is reported,
            // whatever isPlaySuccess says. After play(), successive replays report 2, 3, 4 and so
            // on.
            playCount++;
            if (playCountListener != null) playCountListener.onPlayCount(playCount);
        }
    }
}
