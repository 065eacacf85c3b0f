package com.selvirel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of every app API reply: {"code": 0, "message": "...", "data": ...}. Code 0 means
 * the server handled the request; subclasses add the typed "data" field.
 */
public class Response {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("code")
    private int code = -1;

    @SerializedName("message")
    private String message;

    /**
     * True when the server answered with code 0.
     */
    public boolean success() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + "}";
    }
}
