package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

/**
 * The mask over a small video ("mask_layer"): asks the user to log in or to share before watching on.
 */
public class VideoMaskModel {

    /**
     * 1 shows the mask.
     */
    @SerializedName("switch")
    private int mSwitch;

    @SerializedName("title")
    private String title;

    /**
     * 1 log in, 2 share.
     */
    @SerializedName("action")
    private int action;

    /**
     * 1 full screen, 2 the lower third.
     */
    @SerializedName("region")
    private int region;

    public String getTitle() {
        return title;
    }

    public enum Action {LOGIN, SHARE, UNKNOWN}

    public enum Region {FULLSCREEN, PART}

    public boolean isOn() {
        return mSwitch == 1;
    }

    /** Turns the mask off, e.g. once the user has shared. */
    public void closeSwitch() {
        mSwitch = 0;
    }

    public Action getAction() {
        return action == 1 ? Action.LOGIN : action == 2 ? Action.SHARE : Action.UNKNOWN;
    }

    public Region getRegion() {
        return region == 1 ? Region.FULLSCREEN : Region.PART;
    }
}
