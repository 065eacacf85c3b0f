package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One dislike reason offered for a video ("unlike_video_list", "unlike_video_detail").
 */
public class UnlikeConfigModel {

    @SerializedName("reason")
    private String reason;

    public String getReason() {
        return reason;
    }
}
