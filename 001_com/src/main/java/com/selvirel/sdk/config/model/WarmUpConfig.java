/*
 * Serializable Gson model for webview preheating: need fills the int needCreate and url gives the
 * page; a fixed serialVersionUID pins the serialized class version.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WarmUpConfig implements Serializable {

    /**
     * need : 1
     * url :
     */

    private static final long serialVersionUID = 831898573306738319L;
    @SerializedName("need")
    public int needCreate;
    @SerializedName("url")
    public String url;
}
