/*
 * Read-only holder for an open-screen entry: a duration, an int enable flag, an image and a target
 * URL, with getters and no setters.
 */
package com.selvirel.sdk.config.model;

public class OpenScreenModel {

    private int duration;
    private int enable;
    private String image;
    private String url;

    public int getDuration() {
        return duration;
    }

    public int getEnable() {
        return enable;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
