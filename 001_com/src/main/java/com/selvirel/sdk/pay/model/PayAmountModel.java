/*
 * One payable amount with its integer value, a display string and a name; implementing
 * Serializable lets instances be written with Java serialization, as an Android Bundle extra
 * accepts.
 */
package com.selvirel.sdk.pay.model;

import java.io.Serializable;

public class PayAmountModel implements Serializable{
    private int amount;
    private String amountHuman;
    private String name;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAmountHuman() {
        return amountHuman;
    }

    public void setAmountHuman(String amountHuman) {
        this.amountHuman = amountHuman;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
