/*
 * Gson fills these fields from the data object of the /voice/getToken reply; expire_time maps onto
 * expireTime.
 */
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

    public long getExpireTime() {
        return expireTime;
    }
}
