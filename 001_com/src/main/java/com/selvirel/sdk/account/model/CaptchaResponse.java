/*
 * Typed reply of the image captcha call; getData() is null when the reply has no "data" key.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /captcha/getImgCaptcha.
 */
public class CaptchaResponse extends Response {

    /**
     * Filled by Gson from the "data" key.
     */
    private CaptchaModel data;

    public CaptchaModel getData() {
        return data;
    }
}
