/*
 * Typed upload reply; the stored file's address is read through getData().getUrl().
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /upload/uploadFile.
 */
public class UploadAvatarResponse extends Response {

    private UploadImageModel data;

    public UploadImageModel getData() {
        return data;
    }
}
