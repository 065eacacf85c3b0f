package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * One recharge order of /pay/order/list: what was bought, its state and when it last changed.
 */
public class OrderItemModel {

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("title")
    private String title;

    /**
     * In cents.
     */
    @SerializedName("amount")
    private int amount;

    /**
     * "alipay" or "wechat".
     */
    @SerializedName("channel")
    private String channel;

    @SerializedName("status_desc")
    private String statusDesc;

    /**
     * 1 when the payment went through.
     */
    @SerializedName("is_success")
    private int success;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("update_time")
    private String updateTime;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isSuccess() {
        return success == 1;
    }
}
