package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply of /video/getChannelList: "data" is the array of channels.
 */
public class ChannelListResponse extends Response {

    @SerializedName("data")
    private List<ChannelModel> data;

    public List<ChannelModel> getData() {
        return data;
    }
}
