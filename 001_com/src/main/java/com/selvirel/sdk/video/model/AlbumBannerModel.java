package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banner of the album channel: the albums it cycles through.
 */
public class AlbumBannerModel {

    @SerializedName("items")
    private List<VideoItemModel> items;

    public List<VideoItemModel> getItems() {
        return items;
    }
}
