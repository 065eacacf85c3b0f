/*
 * Gson-mapped row of the history and favourites lists that doubles as a multi-type adapter entity:
 * getItemType hands back the itemType field, so the adapter can choose a layout for each row. Data
 * rows arrive as the items of HistoryVideoResponse. Header rows are made with the two-argument
 * constructor and leave every video field null or 0. Most values stay strings as the JSON carries
 * them, so numbers such as progress, duration or episode have to be parsed by the caller after a
 * null check.
 */
package com.selvirel.sdk.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.video.model.VideoModel;

/**
 * One row of the watch-history / favourites lists: the video (or album) with its last watch state, or a date header row (itemType 1); watchAtType groups rows by day (today, yesterday, this week, earlier).
 */
public class HistoryVideoModel implements MultiItemEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("category")
    private String category;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("episode")
    private String episode;

    /**
     * Kept as text. Gson leaves it null when the reply has no last_episode key.
     */
    @SerializedName("last_episode")
    private String lastEpisode;

    /**
     * Also text, so a caller has to parse it before comparing it with a duration.
     */
    @SerializedName("last_video_progress")
    private String lastVideoProgress;

    @SerializedName("play_video_id")
    private String playVideoId;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("first_cover_image")
    private String firstCoverImage;

    @SerializedName("duration")
    private String duration;

    @SerializedName("format_watch_num")
    private String formattedWatchNum;

    /**
     * Nested object built by Gson from the "author" key. It is null when the key is absent, so
     * callers check it before reading the nickname or avatar.
     */
    @SerializedName("author")
    private Author author;

    @SerializedName("watch_time")
    private String watchTime;

    /**
     * The "addresses" key is read into a single VideoModel, not a list.
     */
    @SerializedName("addresses")
    private VideoModel addresses;

    /**
     * Day group of the row. A missing key leaves it 0, the default of an int field.
     */
    @SerializedName("watch_at_type")
    private int watchAtType;

    /**
     * Read from the JSON key "itemType" itself. A server row without that key stays 0, which keeps
     * it apart from header rows of type 1.
     */
    @SerializedName("itemType")
    private int itemType;

    /**
     * Gson uses this constructor when it is present, so every field starts as null or 0 until the
     * JSON fills it.
     */
    public HistoryVideoModel() {
    }

    /**
     * A date header row of the history list (itemType 1) with its label, e.g. "今天".
     */
    public HistoryVideoModel(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read-only from the Java side: only Gson ever sets category.
     */
    public String getCategory() {
        return category;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getLastEpisode() {
        return lastEpisode;
    }

    public void setLastEpisode(String lastEpisode) {
        this.lastEpisode = lastEpisode;
    }

    public String getLastVideoProgress() {
        return lastVideoProgress;
    }

    public void setLastVideoProgress(String lastVideoProgress) {
        this.lastVideoProgress = lastVideoProgress;
    }

    public String getPlayVideoId() {
        return playVideoId;
    }

    public void setPlayVideoId(String playVideoId) {
        this.playVideoId = playVideoId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getFirstCoverImage() {
        return firstCoverImage;
    }

    public void setFirstCoverImage(String firstCoverImage) {
        this.firstCoverImage = firstCoverImage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormattedWatchNum() {
        return formattedWatchNum;
    }

    public void setFormattedWatchNum(String formattedWatchNum) {
        this.formattedWatchNum = formattedWatchNum;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * Read-only like category. The value is whatever text the server sent under watch_time.
     */
    public String getWatchTime() {
        return watchTime;
    }

    public VideoModel getAddresses() {
        return addresses;
    }

    public void setAddresses(VideoModel addresses) {
        this.addresses = addresses;
    }

    public int getWatchAtType() {
        return watchAtType;
    }

    public void setWatchAtType(int watchAtType) {
        this.watchAtType = watchAtType;
    }

    /**
     * The multi-type adapter calls this for each row to choose its layout, so header and data rows
     * must hold different values here.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
