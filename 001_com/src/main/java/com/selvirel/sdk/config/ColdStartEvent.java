package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class ColdStartEvent extends BaseNetworkEvent {

    public ColdStartEvent() {

    }

    /**
     * type is inherited from BaseNetworkEvent.
     */
    public ColdStartEvent(int type) {
        this.type = type;
    }

    /**
     * This is the only type value defined; pass it to ColdStartEvent(int).
     */
    public static class TYPE {
        public static final int start = 1;
    }

}
