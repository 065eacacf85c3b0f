package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of /pay/order/wxcreate: the order number and the fields of a WeChat Pay request.
 */
public class WeChatPayInfoModel {

    @SerializedName("out_trade_no")
    private String outTradeNo;

    @SerializedName("appid")
    private String appId;

    @SerializedName("partnerid")
    private String partnerId;

    @SerializedName("prepayid")
    private String prepayId;

    @SerializedName("package")
    private String packageValue;

    @SerializedName("noncestr")
    private String nonceStr;

    @SerializedName("timestamp")
    private String timeStamp;

    @SerializedName("sign")
    private String sign;
}
