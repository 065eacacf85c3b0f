package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /heart/getHeart.
 */
public class HeartResponse extends Response {

    private HeartModel data;

    public HeartModel getData() {
        return data;
    }
}
