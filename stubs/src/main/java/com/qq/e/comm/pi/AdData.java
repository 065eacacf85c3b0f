/*
 * Stand-in for the GDT ad SDK's com.qq.e.comm.pi.AdData (the SDK is not served by any registry): the content of
 * a loaded ad, and its video player when the ad is a video ad.
 */
package com.qq.e.comm.pi;

public interface AdData {

    String getTitle();

    String getDesc();

    /** 1 image and text, 2 video, 3 three images, 4 one image. */
    int getAdPatternType();

    /** The ad's extra part of the given type, or null when it has none (an image ad has no VideoPlayer). */
    <T> T getProperty(Class<T> type);

    /** Playback state of a video ad. */
    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
