package com.selvirel.sdk.account.model;

/**
 * Image captcha from /captcha/getImgCaptcha: its id (sent back as img_captcha_id) and the image (Base64 or URL).
 */
public class CaptchaModel {

    private String id;

    private String image;
}
