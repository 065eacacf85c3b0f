/*
 * Event class for red-packet results; its one code, 1, equals PlanEvent.TYPE.CHECK_RANDOM.
 */
package com.selvirel.sdk.redpacket.model;

import com.selvirel.sdk.network.BaseNetworkEvent;

public class PushRedPacketEvent extends BaseNetworkEvent {

    public static class TYPE {
        public static final int GET_PUSH_REDPACKET = 1;
    }

}
