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

    public String getBalance() {
        return balance;
    }
}
