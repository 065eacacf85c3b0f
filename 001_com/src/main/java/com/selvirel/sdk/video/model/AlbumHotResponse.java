/*
 * Gson maps the reply's data key onto an AlbumHotModel; without that key, getData returns null.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /album/getRecommend.
 */
public class AlbumHotResponse extends Response {

    @SerializedName("data")
    private AlbumHotModel data;

    public AlbumHotModel getData() {
        return data;
    }
}
