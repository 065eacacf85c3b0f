package com.selvirel.sdk.plan.model;

/**
 * State of the random red wallet from /act/random/check.
 */
public class RandomCheckModel {

    private boolean show;

    private int countdown;

    private String amount;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
