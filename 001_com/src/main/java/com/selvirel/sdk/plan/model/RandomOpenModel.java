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
