package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A channel (tab) of the home page, from /video/getChannelList: id, title, kind and, for an H5
 * channel, its page. Passed to fragments as a Serializable argument.
 */
public class ChannelModel implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    /**
     * Kind of channel: "feed", "album", "small", "h5", "novel", "attention" or "night".
     */
    @SerializedName("type")
    private String type;

    /**
     * Page of an H5 channel.
     */
    @SerializedName("h5url")
    private String h5url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5url() {
        return h5url;
    }

    /** The recommend channel. */
    public static final int ID_RECOMMEND = 255;
    /** The album (series) channel. */
    public static final int ID_ALBUM = 2001;
    /** The small-video channel, whose items show their author as the follow channel's do. */
    public static final int ID_SMALL_VIDEO = 5000;

    public boolean isRecommend() {
        return id == ID_RECOMMEND;
    }

    public boolean isAlbumChannel() {
        return id == ID_ALBUM || "album".equals(type);
    }

    /** The follow channel: videos of the authors the user follows. */
    public boolean isAttention() {
        return id == ID_SMALL_VIDEO || "attention".equals(type);
    }

    /** Only the recommend channel's first page is kept in the list cache. */
    public boolean isChannelCanBeCached() {
        return isRecommend();
    }

    public boolean isDeepNight() {
        return "night".equals(type);
    }

    /** A plain video feed; a channel without a type counts as one. */
    public boolean isFeed() {
        return type == null || type.isEmpty() || "feed".equals(type);
    }

    public boolean isH5Channel() {
        return "h5".equals(type);
    }

    public boolean isNovelChannel() {
        return "novel".equals(type);
    }
}
