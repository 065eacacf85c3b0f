package com.selvirel.sdk.plan.model;

/**
 * State of the random red wallet from /act/random/check.
 */
public class RandomCheckModel {

    private boolean show;

    private int countdown;

    private String amount;
}
