package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /video/unlike: the tip shown after a dislike.
 */
public class UnlikeResponse extends Response {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
