package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Login guide popup config of the cold start ("login_popup").
 */
public class LoginPopup {

    /**
     * Days of use after which the popup shows.
     */
    @SerializedName("use_days")
    private int useDays;

    @SerializedName("like_times")
    private int likeTimes;

    @SerializedName("play_times")
    private int playTimes;

    public int getUseDays() {
        return useDays;
    }

    public int getLikeTimes() {
        return likeTimes;
    }

    public int getPlayTimes() {
        return playTimes;
    }
}
