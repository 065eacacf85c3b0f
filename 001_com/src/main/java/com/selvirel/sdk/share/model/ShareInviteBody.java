package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * Invite share config from the cold start: the invite image/link and its text.
 */
public class ShareInviteBody {

    @SerializedName("img")
    private String img;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public String getImg() {
        return img;
    }
}
