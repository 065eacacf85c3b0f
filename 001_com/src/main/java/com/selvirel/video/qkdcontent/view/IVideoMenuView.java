package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.ChannelModel;

import java.util.List;

/**
 * View contract of the home tab's channel host: it shows the channel list as tabs and pages, and
 * the intro hints the presenter decides on.
 */
public interface IVideoMenuView {

    /**
     * Shows the channels as tabs and pages. refreshCurrent asks the page now showing to reload
     * with its (possibly changed) channel.
     */
    void showChannels(List<ChannelModel> channels, boolean refreshCurrent);

    /**
     * Shows the first-run hint that the video list scrolls.
     */
    void showVideoListIntro();

    /**
     * Shows the hint pointing at the deep-night channel's tab at the given position.
     */
    void showDeepNightIntro(int position);
}
