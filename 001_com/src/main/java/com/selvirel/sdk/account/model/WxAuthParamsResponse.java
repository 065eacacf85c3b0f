/*
 * Extends Response with a data key that Gson parses into a WXMemberInfoModel; anything else in the
 * reply is read into fields inherited from Response.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class WxAuthParamsResponse extends Response {

    /**
     * Is null when the reply carries no data object.
     */
    @SerializedName("data")
    private WXMemberInfoModel data;

    public WXMemberInfoModel getData() {
        return data;
    }

    public void setData(WXMemberInfoModel data) {
        this.data = data;
    }
}
