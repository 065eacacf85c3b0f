/*
 * Gson target of WeChat's code-for-token exchange; only the access token, openid and unionid can
 * be read back, through the getters below.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat /sns/oauth2/access_token reply.
 */
public class WXAuthEntity {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    private String openid;

    private String scope;

    private String unionid;

    /**
     * Set by WeChat on a failed exchange; the token fields then stay null, since Gson leaves
     * absent keys at their defaults.
     */
    private int errcode;

    private String errmsg;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
