/*
 * Gson target of the passport token exchange; it declares no accessors, only the parsed fields.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * YY passport /oauth2/token answer.
 */
public class YyToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;
}
