package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /app/getAdEnd: the ad item shown when a video ends.
 */
public class VideoEndAdResponse extends Response {

    @SerializedName("data")
    private EndAdModel data;

    public EndAdModel getData() {
        return data;
    }

    /**
     * The "data" object.
     */
    public static class EndAdModel {

        @SerializedName("video_end_ad")
        private VideoItemModel videoEndAd;

        public VideoItemModel getVideoEndAd() {
            return videoEndAd;
        }
    }
}
