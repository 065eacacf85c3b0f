/*
 * Server reply to the WeChat pay query, carrying a PayCallBackWeChatModel in data.
 */
package com.selvirel.sdk.pay.model;

import com.selvirel.sdk.Response;

public class PayCallBackWeChatResponse extends Response {
    private PayCallBackWeChatModel data;

    public PayCallBackWeChatModel getData() {
        return data;
    }

    public void setData(PayCallBackWeChatModel data) {
        this.data = data;
    }
}
