/*
 * Reports a push red packet fetch as a PushRedPacketModel or a failure code and message.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.redpacket.model.PushRedPacketModel;

public interface IPushRedPacketView {
    void getPushRedPacketSuccess(PushRedPacketModel model);

    void getPushRedPacketFailed(int code, String message);
}
