/*
 * Gson model for one local push; the JSON key content fills description, and the other keys match
 * their field names.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class LocalPushModel {
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String description;
    @SerializedName("pic")
    public String pic;
    @SerializedName("url")
    public String url;
}
