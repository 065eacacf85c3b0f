package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * The sharer shown on share pages when no member is logged in: nickname and avatar.
 */
public class ShareGuestInfoBody {

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
