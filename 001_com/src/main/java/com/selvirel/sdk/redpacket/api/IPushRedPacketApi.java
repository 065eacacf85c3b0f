/*
 * Declares the single red-packet request, taking an id and secret and returning its EMRequest.
 */
package com.selvirel.sdk.redpacket.api;

import com.selvirel.sdk.network.EMRequest;

public interface IPushRedPacketApi {

    EMRequest requestPushRedPacket(String id, String secret);

}
