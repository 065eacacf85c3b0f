/*
 * Base Response whose data object Gson parses into SpeechTokenModel, which getData returns.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /voice/getToken.
 */
public class SpeechTokenResponse extends Response {

    private SpeechTokenModel data;

    public SpeechTokenModel getData() {
        return data;
    }
}
