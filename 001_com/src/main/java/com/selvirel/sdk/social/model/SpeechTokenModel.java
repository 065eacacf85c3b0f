package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Access token of the speech recognition gateway.
 */
public class SpeechTokenModel {

    private String token;

    private String appkey;

    @SerializedName("expire_time")
    private long expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
