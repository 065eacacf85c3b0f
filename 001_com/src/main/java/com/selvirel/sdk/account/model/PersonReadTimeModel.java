/*
 * Holds four public fields that Gson fills from the text, icon, url and enable keys, and callers
 * read them directly.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonReadTimeModel implements Serializable {
    @SerializedName("text")
    public String text;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("url")
    public String url;
    /**
     * enable is kept as an int and is 0 when the key is absent.
     */
    @SerializedName("enable")
    public int isOpen;
}
