package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ad inside a small video ("content_ad"): its source, config version and icon.
 */
public class ContentAdModel {

    /**
     * 1 CPC, 2 Pangolin, 3 GDT.
     */
    @SerializedName("ad_from")
    private int adFrom;

    @SerializedName("ad_version")
    private String adVersion;

    @SerializedName("ad_content_icon_url")
    private String adContentIconUrl;

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public String getAdContentIconUrl() {
        return adContentIconUrl;
    }
}
