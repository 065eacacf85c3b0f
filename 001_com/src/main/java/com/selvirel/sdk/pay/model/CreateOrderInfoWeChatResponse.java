/*
 * Server reply to WeChat order creation, carrying a WeChatPayInfoModel in data beside the
 * inherited Response fields.
 */
package com.selvirel.sdk.pay.model;

import com.selvirel.sdk.Response;

public class CreateOrderInfoWeChatResponse extends Response {

    private WeChatPayInfoModel data;

    public WeChatPayInfoModel getData() {
        return data;
    }

    public void setData(WeChatPayInfoModel data) {
        this.data = data;
    }
}
