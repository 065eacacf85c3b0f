/*
 * Gson model of one author; each field takes the key in its @SerializedName, and a key missing
 * from the reply keeps the Java default: 0 for the counts, null for the strings.
 */
package com.selvirel.sdk.author.model;

import com.google.gson.annotations.SerializedName;

/**
 * An author as the author page shows it: id, nickname, avatar, counts, follow state (1 followed) and the content types the author publishes.
 */
public class AuthorInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("video_count")
    private int videoCount;

    @SerializedName("follow_count")
    private int followCount;

    @SerializedName("has_follow")
    private int hasFollow;

    /**
     * Kept as the raw string of the reply; nothing here splits it.
     */
    @SerializedName("content_types")
    private String contentTypes;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    /**
     * The only setter, so the follow state can be changed after parsing while every other field
     * stays as the server sent it.
     */
    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    public String getContentTypes() {
        return contentTypes;
    }
}
