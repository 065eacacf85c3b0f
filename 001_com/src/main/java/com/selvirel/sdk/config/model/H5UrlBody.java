/*
 * Gson model of the H5 page addresses; each field takes the key named in its @SerializedName, and
 * a key missing from the reply leaves that getter returning null.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * The H5 page addresses of the cold-start config ("h5_url").
 */
public class H5UrlBody {

    @SerializedName("message")
    private String message;

    @SerializedName("feedback")
    private String feedback;

    @SerializedName("wallet")
    private String wallet;

    @SerializedName("withdraw")
    private String withdraw;

    @SerializedName("act_invite")
    private String actInvite;

    /**
     * User agreement page.
     */
    @SerializedName("argument")
    private String argument;

    /**
     * Privacy policy page.
     */
    @SerializedName("argument_secret")
    private String argumentSecret;

    /**
     * Plain getters with no fallback: a missing key gives null, so a caller opening one of these
     * pages checks it first.
     */
    public String getMessage() {
        return message;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getActInvite() {
        return actInvite;
    }

    public String getArgument() {
        return argument;
    }

    public String getArgumentSecret() {
        return argumentSecret;
    }
}
