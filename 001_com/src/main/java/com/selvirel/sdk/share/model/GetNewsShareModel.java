package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * Share content the server builds for one item: the option to share with (null when the server
 * has none for it).
 */
public class GetNewsShareModel {

    @SerializedName("option")
    public Option option;

    /**
     * What goes into the share: title, description, link, image and the target platform.
     */
    public static class Option {

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("url")
        public String url;

        @SerializedName("img")
        public String img;

        @SerializedName("platform")
        public int platform;
    }
}
