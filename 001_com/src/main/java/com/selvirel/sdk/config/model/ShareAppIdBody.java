package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * A share SDK app id sent by the cold start ("wx_app_id", "qq_app_id").
 */
public class ShareAppIdBody {

    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return appId;
    }
}
