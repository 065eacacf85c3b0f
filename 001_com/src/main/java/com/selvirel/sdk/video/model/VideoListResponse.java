package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of the video list endpoints: one page in "data".
 */
public class VideoListResponse extends Response {

    @SerializedName("data")
    private VideoListModel data;

    public VideoListModel getData() {
        return data;
    }
}
