package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * In-app invite popup of the cold-start config ("internal_invite").
 */
public class InternalConfig {

    @SerializedName("enable")
    private int enable;

    @SerializedName("img")
    private String img;

    @SerializedName("url")
    private String url;
}
