/*
 * Gson model with three lists of video rules, keyed mp4, qtg and qdp. Each ItemEntity pairs a
 * minimum and maximum video length with a float play_time, as in the sample of 0.5 for lengths 10
 * to 30.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoRuleConfigModel {

    @SerializedName("mp4")
    public List<ItemEntity> mp4;
    @SerializedName("qtg")
    public List<ItemEntity> qtg;
    @SerializedName("qdp")
    public List<ItemEntity> qdp;


    public static class ItemEntity {
        /**
         * play_time : 0.5
         * video_length_min : 10
         * video_length_max : 30
         */
        @SerializedName("video_length_min")
        public int videoLengthMin;
        @SerializedName("video_length_max")
        public int videoLengthMax;
        @SerializedName("play_time")
        public float playTime;
    }
}
