/*
 * Reply type that adds a VersionCheckBody, held in its data field, to Response.
 */
package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /app/checkAppVersion.
 */
public class VersionCheckResponse extends Response {

    private VersionCheckBody data;

    public VersionCheckBody getData() {
        return data;
    }
}
