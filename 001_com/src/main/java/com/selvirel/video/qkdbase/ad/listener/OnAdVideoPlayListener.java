package com.selvirel.video.qkdbase.ad.listener;

/**
 * Told how an ad video plays (feed, end-of-video and small-video ads of every source). A listener
 * overrides only the events it needs.
 */
public interface OnAdVideoPlayListener {

    /**
     * The ad video is loaded and about to play.
     */
    default void onAdPrepared() {
    }

    default void onAdStartPlay() {
    }

    default void onAdPausePlay() {
    }

    /**
     * The ad video finished or was stopped.
     */
    default void onAdStopPlay() {
    }
}
