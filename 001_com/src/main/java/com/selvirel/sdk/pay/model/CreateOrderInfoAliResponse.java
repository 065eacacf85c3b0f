/*
 * Server reply to Alipay order creation; getData yields null when the JSON has no data field.
 */
package com.selvirel.sdk.pay.model;

import com.selvirel.sdk.Response;

public class CreateOrderInfoAliResponse extends Response{
    private AliPayInfoModel data;

    public AliPayInfoModel getData() {
        return data;
    }

    public void setData(AliPayInfoModel data) {
        this.data = data;
    }
}
