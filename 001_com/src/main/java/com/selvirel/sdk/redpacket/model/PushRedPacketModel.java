package com.selvirel.sdk.redpacket.model;

/**
 * Result of opening a push red packet.
 */
public class PushRedPacketModel {

    private String amount;

    private String tips;

    /**
     * What this red packet added to the balance, in yuan.
     */
    private String balance;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBalance() {
        return balance;
    }
}
