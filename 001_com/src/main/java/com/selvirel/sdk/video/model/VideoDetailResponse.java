package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /album/detail: the album video with its play list in "data".
 */
public class VideoDetailResponse extends Response {

    @SerializedName("data")
    private VideoItemModel data;

    public VideoItemModel getData() {
        return data;
    }
}
