package com.selvirel.video.qkdbase.event;

/**
 * Posted by SplashHelper when the splash ad left the screen (failed, skipped or finished), so the
 * video tab may start playing; adShowing tells whether a splash ad is still up.
 */
public class SplashAdEvent {

    private boolean adShowing;

    private SplashAdEvent(boolean adShowing) {
        this.adShowing = adShowing;
    }

    public static SplashAdEvent newInstance(boolean adShowing) {
        return new SplashAdEvent(adShowing);
    }

    public boolean isAdShowing() {
        return adShowing;
    }
}
