package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of /pay/order/alinotifysyn: the state of the order.
 */
public class PayCallBackAliModel {

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("status")
    private int status;

    @SerializedName("status_desc")
    private String statusDesc;

    /**
     * 1 when the payment went through.
     */
    @SerializedName("is_success")
    private int success;
}
