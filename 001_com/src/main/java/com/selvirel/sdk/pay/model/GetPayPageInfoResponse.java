/*
 * Server reply for pay page info; the JSON data field maps onto payPageInfoModel, which has no
 * setter, so only Gson fills it.
 */
package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class GetPayPageInfoResponse extends Response {
    @SerializedName("data")
    private PayPageInfoModel payPageInfoModel;

    public PayPageInfoModel getPayPageInfoModel() {
        return payPageInfoModel;
    }
}
