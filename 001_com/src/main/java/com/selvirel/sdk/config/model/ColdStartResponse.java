/*
 * Typed cold-start reply; getData() is null when the reply has no "data" key.
 */
package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /app/coldStart.
 */
public class ColdStartResponse extends Response {

    private ColdStartModel data;

    public ColdStartModel getData() {
        return data;
    }
}
