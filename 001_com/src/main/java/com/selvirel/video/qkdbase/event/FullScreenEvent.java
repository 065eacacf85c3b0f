package com.selvirel.video.qkdbase.event;

/**
 * Posted when the player enters or leaves full screen, so the volume overlay stays out of the way.
 */
public class FullScreenEvent {

    private boolean enterFullScreen;

    public FullScreenEvent(boolean enterFullScreen) {
        this.enterFullScreen = enterFullScreen;
    }

    public boolean isEnterFullScreen() {
        return enterFullScreen;
    }
}
