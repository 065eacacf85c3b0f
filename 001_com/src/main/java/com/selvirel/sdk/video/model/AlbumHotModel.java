package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.util.List;

/**
 * The "data" of /album/getRecommend: one page of hot albums, each by its first episode.
 */
public class AlbumHotModel {

    @SerializedName("items")
    private List<VideoItemModel> items;

    @SerializedName("pager")
    private Pager pager;

    public List<VideoItemModel> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }
}
