package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of /pay/config/channels: the payment channels and, when asked for, the amounts.
 */
public class PayPageInfoModel {

    @SerializedName("channels")
    private List<PayChannel> channels;

    @SerializedName("amounts")
    private List<PayAmountModel> amounts;

    /**
     * One payment channel.
     */
    public static class PayChannel {

        /**
         * "alipay" or "wechat".
         */
        @SerializedName("channel")
        private String channel;

        @SerializedName("name")
        private String name;
    }
}
