/*
 * Extends Response so that Gson parses the data key of the reply into a WXAuthEntity.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class WxLoginResponse extends Response {

    /**
     * Is null when the reply carries no data object.
     */
    @SerializedName("data")
    private WXAuthEntity data;

    public WXAuthEntity getData() {
        return data;
    }

    public void setData(WXAuthEntity data) {
        this.data = data;
    }
}
