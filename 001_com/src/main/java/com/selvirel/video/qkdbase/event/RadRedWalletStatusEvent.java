package com.selvirel.video.qkdbase.event;

/**
 * Posted by the video list when the player enters (status 1) or leaves (status 2) full screen, so
 * the random red wallet hides or shows.
 */
public class RadRedWalletStatusEvent {

    public int status;

    public RadRedWalletStatusEvent(int status) {
        this.status = status;
    }
}
