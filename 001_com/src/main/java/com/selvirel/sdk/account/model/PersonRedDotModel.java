/*
 * Holds two unannotated time strings that Gson maps by their own field names, start_time and
 * end_time.
 */
package com.selvirel.sdk.account.model;

public class PersonRedDotModel {

    /**
     * Both fields stay null when their keys are missing.
     */
    private String start_time;
    private String end_time;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
