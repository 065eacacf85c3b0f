/*
 * Maps a JSON object with an id, description, amount, follow-up id and tip fields into a
 * Serializable object. Gson fills every field, and newAmount is the only field with a setter, so
 * callers can replace it after parsing.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedEnvelopeModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("desc")
    private String desc;

    /**
     * amount is a double, so decimal values such as 0.1 are stored only approximately; newAmount
     * beside it is kept as text.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("next_id")
    private String nextId;

    @SerializedName("tips")
    private String tips;

    @SerializedName("tips_url")
    private String tipsUrl;

    /**
     * This key is camelCase, unlike the snake-case keys next_id and tips_url.
     */
    @SerializedName("newAmount")
    private String newAmount;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public double getAmount() {
        return amount;
    }

    public String getNextId() {
        return nextId;
    }

    public String getTips() {
        return tips;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public String getNewAmount() {
        return newAmount;
    }

    public void setNewAmount(String newAmount) {
        this.newAmount = newAmount;
    }
}
