/*
 * An event that carries a count and a text alongside the type and success flag it inherits, built
 * by chaining setters that each return this, for example new
 * DownloadEvent(TYPE.kindOne).setCount(3).setSuccess(true).
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class DownloadEvent extends BaseNetworkEvent {
    public static class TYPE {
        public static final int kindOne = 1;
        public static final int kindTwo = 2;
        public static final int kindThree = 3;
    }
    public int count;
    public String content;

    public DownloadEvent() {
    }

    public DownloadEvent(int type) {
        this.type = type;
    }

    public DownloadEvent setCount(int count) {
        this.count = count;
        return this;
    }

    public DownloadEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public DownloadEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
