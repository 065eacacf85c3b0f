package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a finished share reports back to the server: the shared content id, its type, the channel and the share style.
 */
public class ShareCallbackBody {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("channel")
    private String channel;

    @SerializedName("style")
    private String style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
