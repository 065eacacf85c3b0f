/*
 * Gson model for share settings whose getter exposes the android_share_config object; it also
 * parses an android_way string.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class ShareContentModel {

    @SerializedName("android_way")
    private String androidWay;
    @SerializedName("android_share_config")
    private AndroidShareModel androidShareModel;

    public AndroidShareModel getAndroidShareModel() {
        return androidShareModel;
    }
}
