/*
 * Stand-in for the GDT ad SDK's com.qq.e.comm.util.AdError (the SDK is not served by any registry): the error
 * code and message the SDK hands to its error callbacks.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
