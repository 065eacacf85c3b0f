package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /share/getNewsShare: the share content in "data".
 */
public class NewsShareResponse extends Response {

    @SerializedName("data")
    private GetNewsShareModel data;

    public GetNewsShareModel getData() {
        return data;
    }
}
