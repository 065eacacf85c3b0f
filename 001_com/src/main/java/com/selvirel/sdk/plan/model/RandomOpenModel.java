package com.selvirel.sdk.plan.model;

/**
 * Result of opening the random red wallet (/act/random/open).
 */
public class RandomOpenModel {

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
