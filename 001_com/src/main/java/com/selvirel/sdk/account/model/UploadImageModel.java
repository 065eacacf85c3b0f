package com.selvirel.sdk.account.model;

/**
 * Uploaded file as the server stores it.
 */
public class UploadImageModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
