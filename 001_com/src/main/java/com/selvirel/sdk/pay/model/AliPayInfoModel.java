/*
 * Holds the Alipay order data returned when an order is created: the order string, the trade
 * number read from JSON key out_trade_no, and p. isValid checks only the first two, so a model
 * with an empty p still counts as valid.
 */
package com.selvirel.sdk.pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AliPayInfoModel {

    private String orderString;
    @SerializedName("out_trade_no")
    private String outTradeNo;
    // Mapped by Gson from the JSON key "p"
    private String p;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a field Gson left unset fails the check.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(orderString) && !TextUtils.isEmpty(outTradeNo);
    }
}
