package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;
import java.util.List;

/**
 * One page of a video list: its items, the pager and, inside an album, the next episode to play.
 */
public class VideoListModel {

    @SerializedName("items")
    private List<VideoItemModel> items;

    @SerializedName("pager")
    private Pager pager;

    @SerializedName("next_album_item")
    private VideoItemModel nextAlbumItem;

    /**
     * Album channel only: the user's watch history shown in the album header.
     */
    @SerializedName("history")
    private List<VideoItemModel> history;

    /**
     * Album channel only: the hot-album block of the header.
     */
    @SerializedName("recommend")
    private AlbumHotModel recommend;

    /**
     * Album channel only: the banner block of the header.
     */
    @SerializedName("banners")
    private AlbumBannerModel banners;

    public List<VideoItemModel> getHistory() {
        return history;
    }

    public AlbumHotModel getRecommend() {
        return recommend;
    }

    public AlbumBannerModel getBanners() {
        return banners;
    }

    public List<VideoItemModel> getItems() {
        return items;
    }

    public void setItems(List<VideoItemModel> items) {
        this.items = items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public VideoItemModel getNextAlbumItem() {
        return nextAlbumItem;
    }
}
