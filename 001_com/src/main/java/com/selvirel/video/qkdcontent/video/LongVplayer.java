package com.selvirel.video.qkdcontent.video;

import android.content.Context;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

/**
 * Holds the one player view that long videos (feed and detail) share. The view is built on first
 * use, kept across items, and built again after releasePlayer.
 */
public class LongVplayer {

    private QkmPlayerView playerView;

    private LongVplayer() {
    }

    public static LongVplayer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the shared player view, building and configuring it when there is none yet.
     */
    public QkmPlayerView obtainPlayerView(Context context) {
        if (playerView == null) {
            playerView = new QkmPlayerView(context.getApplicationContext());
            playerView
                    .QkmEnableMediaCodec(VideoPlayerUtils.isDeviceInHardDecodeWhiteList())
                    .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT)
                    .QkmSetLoop(false)
                    .QkmSetLogLevel(4)
                    .QkmSetVolume(50)
                    .QkmInitPlayer();
        }
        return playerView;
    }

    /** Stops the current media and keeps the view for the next item. */
    public void resetPlayer() {
        if (playerView != null) {
            playerView.QkmReset();
        }
    }

    /** Destroys the view; the next obtainPlayerView builds a new one. */
    public void releasePlayer() {
        if (playerView != null) {
            playerView.QkmDestroy();
            playerView = null;
        }
    }

    private static class Holder {
        private static final LongVplayer INSTANCE = new LongVplayer();
    }
}
