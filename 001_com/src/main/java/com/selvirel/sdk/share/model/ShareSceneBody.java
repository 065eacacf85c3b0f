package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * Share text of one share scene from the cold-start config: scene type, title, content and style.
 */
public class ShareSceneBody {

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("style")
    private String style;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStyle() {
        return style;
    }
}
