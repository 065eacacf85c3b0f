/*
 * Network event for the result of a cold-start config request; newInstance fills only status,
 * while the int constructor sets the inherited type field, such as TYPE.start.
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class ColdStartEvent extends BaseNetworkEvent {

    /**
     * Outcome of the cold-start config request: 0 applied, -2 failed.
     */
    public int status;

    public ColdStartEvent() {

    }

    public ColdStartEvent(int type) {
        this.type = type;
    }

    public static ColdStartEvent newInstance(int status) {
        ColdStartEvent event = new ColdStartEvent();
        event.status = status;
        return event;
    }

    public static class TYPE {
        public static final int start = 1;
    }

}
