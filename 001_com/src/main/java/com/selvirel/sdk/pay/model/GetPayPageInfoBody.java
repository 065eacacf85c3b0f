/*
 * Request body for pay page info: appType is serialized under app_type, and withAmount starts at 1
 * unless changed through its setter.
 */
package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.BaseBody;

public class GetPayPageInfoBody extends BaseBody {

    @SerializedName("app_type")
    private String appType;
    private int withAmount = 1;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getWithAmount() {
        return withAmount;
    }

    public void setWithAmount(int withAmount) {
        this.withAmount = withAmount;
    }
}
