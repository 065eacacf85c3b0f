package com.selvirel.sdk.network;

/**
 * EventBus event carrying the outcome of one API request: the id of the request it answers, the
 * API's type code, whether the HTTP exchange succeeded, the server's code and message and the
 * parsed body. Subscribers compare requestId with the EMRequest they hold.
 */
public class BaseNetworkEvent {

    /**
     * Code used when no reply arrived (transport or conversion failure, or an HTTP error status).
     */
    public static final int CODE_NETWORK_ERROR = -1;

    public int requestId;

    public int type;

    /**
     * True when a reply body arrived and was parsed; the server's own result is in code.
     */
    public boolean success;

    public int code;

    public String msg;

    public Object data;

    /**
     * Extra value of the request (e.g. the id or page it was made for).
     */
    public Object ext;

    public BaseNetworkEvent type(int type) {
        this.type = type;
        return this;
    }

    public BaseNetworkEvent data(Object data) {
        this.data = data;
        return this;
    }

    public BaseNetworkEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
