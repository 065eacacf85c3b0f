package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Author of a video as the lists carry it: id, nickname and avatar. Setters return the author so
 * one can be built in one expression.
 */
public class Author implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    public String getId() {
        return id;
    }

    public Author setId(String id) {
        this.id = id;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public Author setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public Author setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }
}
