package com.selvirel.video.qkdbase.event;

/**
 * Posted by WXEntryActivity with the result of a WeChat sign-in: the SDK's error code (0 is
 * success) and the auth code, which is empty unless it succeeded.
 */
public class WXAuthEvent {

    public int errorCode;
    public String code;

    public WXAuthEvent(int errorCode, String code) {
        this.errorCode = errorCode;
        this.code = code;
    }
}
