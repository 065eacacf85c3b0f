package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Lock screen thresholds of the A/B config ("lock_screen_time"): the video exposures needed in the
 * feed and on the lock screen; 0 means no threshold.
 */
public class LockScreenConfig {

    @SerializedName("video_exposure")
    private int videoExposure;

    @SerializedName("lock_screen_video_exposure")
    private int lockScreenVideoExposure;

    public int getVideoExposure() {
        return videoExposure;
    }

    public int getLockScreenVideoExposure() {
        return lockScreenVideoExposure;
    }
}
