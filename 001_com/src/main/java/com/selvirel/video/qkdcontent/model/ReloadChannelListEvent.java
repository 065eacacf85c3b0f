package com.selvirel.video.qkdcontent.model;

/**
 * Asks the video tab host to fetch the channel list again: posted by a channel page that has no
 * cached channel menu, and after a follow change (the follow channel's content changed).
 * refreshCurrent tells whether the channel page now showing reloads too; a follow change passes
 * false so the page the user is on stays where it is.
 */
public class ReloadChannelListEvent {

    private boolean refreshCurrent;

    private ReloadChannelListEvent(boolean refreshCurrent) {
        this.refreshCurrent = refreshCurrent;
    }

    public static ReloadChannelListEvent newInstance() {
        return new ReloadChannelListEvent(true);
    }

    public static ReloadChannelListEvent newInstance(boolean refreshCurrent) {
        return new ReloadChannelListEvent(refreshCurrent);
    }

    public boolean isRefreshCurrent() {
        return refreshCurrent;
    }
}
