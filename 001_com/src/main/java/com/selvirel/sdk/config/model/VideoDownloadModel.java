package com.selvirel.sdk.config.model;

/**
 * What to download for a video: its title and file address.
 */
public class VideoDownloadModel {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
