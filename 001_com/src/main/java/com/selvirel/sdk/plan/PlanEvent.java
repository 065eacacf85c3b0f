/*
 * Network event class for plan requests, with TYPE codes 1 and 2 for its two request kinds.
 */
package com.selvirel.sdk.plan;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class PlanEvent extends BaseNetworkEvent {

    public static class TYPE {
        public static final int CHECK_RANDOM = 1;
        public static final int OPEN_RANDOM = 2;
    }

}
