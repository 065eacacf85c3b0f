/*
 * Extends Response so that Gson parses the data key of the reply into a YyToken.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class YYTokenResponse extends Response {

    /**
     * Is null when the reply has no data.
     */
    @SerializedName("data")
    private YyToken data;

    public YyToken getData() {
        return data;
    }

    public void setData(YyToken data) {
        this.data = data;
    }
}
