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

    public List<PayChannel> getChannels() {
        return channels;
    }

    public List<PayAmountModel> getAmounts() {
        return amounts;
    }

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

        public String getChannel() {
            return channel;
        }

        public String getName() {
            return name;
        }
    }
}
