package com.cydarex.media.player.utils;

import com.cydarex.media.player.QkmPlayData;

/**
 * The player's public types: display and network enums, the play state, and the listeners through
 * which QkmPlayerView reports playback events (all called on the main thread).
 */
public interface IQkmPlayer {

    /**
     * FIT keeps the whole picture inside the view (black bars); FILL covers the view and crops.
     */
    enum AspectRatio {
        AR_ASPECT_FIT_PARENT,
        AR_ASPECT_FILL_PARENT
    }

    enum NetworkType {
        NetworkTypeNO,
        NetworkTypeWIFI,
        NetworkType2G,
        NetworkType3G,
        NetworkType4G,
        NetworkTypeUNKNOW
    }

    enum PlayState {
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_COMPLETED,
        STATE_ERROR
    }

    /**
     * Positions are in milliseconds.
     */
    interface OnInfoListener {
        void onBufferingStart(int position);

        void onBufferingEnd(int position);

        /**
         * Any other MediaPlayer info code.
         */
        void onInfo(int what);

        void onPrepared();

        /**
         * The first video frame is on screen.
         */
        void onRenderStart();

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onBufferingUpdate(int percent);

        /**
         * Called at the end of the media, and at the end of every round when looping.
         */
        void onCompletion(boolean isPlaySuccess, int errCode);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        /**
         * The statistics of one play, sent once when that play ends.
         */
        void onReportPlayData(QkmPlayData playData);

        /**
         * A looping player started the media again.
         */
        void onReplay(boolean isPlaySuccess);
    }

    interface OnErrorListener {
        void onError(int errorCode);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }
}
