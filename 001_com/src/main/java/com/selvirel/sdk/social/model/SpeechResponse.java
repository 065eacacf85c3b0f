package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

/**
 * Reply of the speech gateway's /stream/v1/asr: the recognised text.
 */
public class SpeechResponse extends Response {

    private String result;

    public String getResult() {
        return result;
    }
}
