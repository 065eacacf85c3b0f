package com.selvirel.video.qkdbase.presenter;

/**
 * The outcome of a request comes back through IPushRedPacketView rather than as a return value.
 */
public interface IPushRedPacketPresenter {

    /**
     * 提交消息推送红包
     * @param id        红包的ID
     */
    void requestPushRedPacket(String id, String received);

}
