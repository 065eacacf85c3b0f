/*
 * Extends Response so that Gson parses the data key of the reply into a YYAuthCode.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class YYAuthCodeResponse extends Response {

    /**
     * Is null when the reply carries no data object.
     */
    @SerializedName("data")
    private YYAuthCode data;

    public YYAuthCode getData() {
        return data;
    }

    public void setData(YYAuthCode data) {
        this.data = data;
    }
}
