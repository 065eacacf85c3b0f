/*
 * Typed popup reply; getData() gives the card body, or null when the reply has no "data" key.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /popup/get and /popup/getQuit.
 */
public class CardResponse extends Response {

    @SerializedName("data")
    private CardResponseBody data;

    public CardResponseBody getData() {
        return data;
    }
}
