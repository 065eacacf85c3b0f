/*
 * Maps the code, state and msg keys of a JSON object to three String fields. The fields are public
 * and also have getters and setters, so both routes read and write the same value.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class YYAuthCode {
    /**
     * Any key missing from the JSON leaves its field null.
     */
    @SerializedName("code")
    public String yyCode;
    @SerializedName("state")
    public String yyState;
    @SerializedName("msg")
    public String yyMsg;

    public String getYyCode() {
        return yyCode;
    }

    public void setYyCode(String yyCode) {
        this.yyCode = yyCode;
    }

    public String getYyState() {
        return yyState;
    }

    public void setYyState(String yyState) {
        this.yyState = yyState;
    }

    public String getYyMsg() {
        return yyMsg;
    }

    public void setYyMsg(String yyMsg) {
        this.yyMsg = yyMsg;
    }
}
