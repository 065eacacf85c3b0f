/*
 * Server reply to the Alipay result notification, with a PayCallBackAliModel in data.
 */
package com.selvirel.sdk.pay.model;

import com.selvirel.sdk.Response;

public class PayCallBackAliResponse extends Response {
    private PayCallBackAliModel data;

    public PayCallBackAliModel getData() {
        return data;
    }

    public void setData(PayCallBackAliModel data) {
        this.data = data;
    }
}
