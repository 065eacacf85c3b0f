package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdListModel2 {

    @SerializedName(value = "enable")
    private int enable;
    @SerializedName(value = "ad_list")
    private List<AdItemModel2> adList;
    /**
     * Seconds of a small video before its content ad slides in (content plot only).
     */
    @SerializedName(value = "content_ad_play_seconds")
    private int contentAdPlaySeconds = 3;
    /**
     * Splash plot only: countdown seconds, and when a splash may show (1 = only after
     * register_days days since registration, else after the first launch_times launches; then every
     * launch_interval-th launch, at most max_times_per_day a day).
     */
    @SerializedName(value = "splash_ad_play_seconds")
    private int splashAdPlaySeconds = 5;
    @SerializedName(value = "show_by_register")
    private int showByRegister;
    @SerializedName(value = "register_days")
    private int registerDays;
    @SerializedName(value = "launch_times")
    private int launchTimes;
    @SerializedName(value = "launch_interval")
    private int launchInterval;
    @SerializedName(value = "max_times_per_day")
    private int maxTimesPerDay;

    /**
     * This is null when ad_list is absent from the JSON.
     */
    public List<AdItemModel2> getAdList() {
        return adList;
    }

    /**
     * Only enable == 1 counts; a missing value or any other number reads as off.
     */
    public boolean isAdUseable() {
        return enable == 1;
    }

    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    public int getSplashAdPlaySeconds() {
        return splashAdPlaySeconds;
    }

    public boolean splashAdShowByRegister() {
        return showByRegister == 1;
    }

    public int getSplashAdRegisterDays() {
        return registerDays;
    }

    public int getSplashAdLaunchTimes() {
        return launchTimes;
    }

    public int getSplashAdLaunchInterval() {
        return launchInterval;
    }

    public int getSplashAdMaxTimesPreDay() {
        return maxTimesPerDay;
    }
}
