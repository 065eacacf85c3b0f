package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

/**
 * Reply of /video/detail: the video (first item) in "data".
 */
public class VideoItemResponse extends Response {

    @SerializedName("data")
    private List<VideoItemModel> data;

    public List<VideoItemModel> getData() {
        return data;
    }
}
