/*
 * Keeps one process-wide video player, a QkmPlayerView built on the application context and
 * configured once when the instance is created. Callers reach it through getInstance and then
 * play, reset, pause, destroy or cache URLs through thin methods that each forward to that one
 * view, so all callers share its playback state and listener.
 */
package com.selvirel.video.qkdcontent.video;

import android.support.annotation.NonNull;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

public class LongQkdPlayer {
    private QkmPlayerView playerView;

    private LongQkdPlayer() {
        initPlayer();
    }

    public static final LongQkdPlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees a single construction even across threads.
     */
    private static class SingletonHolder {
        private static final LongQkdPlayer INSTANCE = new LongQkdPlayer();
    }

    private void initPlayer() {
        playerView = new QkmPlayerView(ContextUtil.getContext());
        // Hardware decoding is enabled only when the device passes the hard-decode whitelist
        // check, and looping is off so playback stops at the end.
        playerView
                .QkmEnableMediaCodec(VideoPlayerUtils.isDeviceInHardDecodeWhiteList())
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(4)
                .QkmSetVolume(50)
                .QkmInitPlayer();
    }

    public QkmPlayerView getPlayerView() {
        return playerView;
    }

    public void play(@NonNull String playUrl, long startPos) {
        playerView.QkmPlay(playUrl, startPos);
    }

    public void reset() {
        playerView.QkmReset();
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener infoListener) {
        playerView.setOnInfoListener(infoListener);
    }

    public int getPlaybackPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return playerView.QkmIsPlaying();
    }

    public void preCacheMediaFile(@NonNull String playUrl) {
        QkmPlayerView.preCachePreloadMediaFile(playUrl);
    }

    public void releaseMediaFile(@NonNull String playUrl) {
        // do nothing
    }

    /**
     * Checks the playing state first, so pause is sent only to a running player.
     */
    public void pauseIfPlaying() {
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
        }
    }

    public void destroy() {
        playerView.QkmDestroy();
    }
}
