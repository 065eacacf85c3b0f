package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One card of a popup reply: a picture card (img, url) or a recommended video (id, title, cover and
 * counts, as the video keys of VideoItemModel).
 */
public class CardModel {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("img")
    private String img;

    @SerializedName("url")
    private String url;

    /**
     * "1" long video, "2" album episode, "3" small video.
     */
    @SerializedName("content_type")
    private String contentType;

    @SerializedName("format_thumbs_num")
    private String formatThumbsNum;

    @SerializedName("duration")
    private String duration;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("category")
    private int category;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("episode")
    private String episode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getFormatThumbsNum() {
        return formatThumbsNum;
    }

    public String getDuration() {
        return duration;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getCategory() {
        return category;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * True for a long video or an album episode (opened in the video detail page), false for a
     * small video.
     */
    public boolean isVideo() {
        return !"3".equals(contentType);
    }
}
