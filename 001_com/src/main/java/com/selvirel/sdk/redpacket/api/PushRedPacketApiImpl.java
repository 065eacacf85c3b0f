/*
 * Sends the push red-packet open call asynchronously and reports its outcome. requestPushRedPacket
 * builds the call through PushRedPacketService and enqueues it. Both callback branches pass the
 * request id with GET_PUSH_REDPACKET to BaseApi's dispatch methods, and the method returns what
 * attachCall gives back.
 */
package com.selvirel.sdk.redpacket.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.redpacket.model.PushRedPacketEvent;
import com.selvirel.sdk.redpacket.model.PushRedPacketResponse;
import com.selvirel.sdk.redpacket.service.PushRedPacketService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushRedPacketApiImpl extends BaseApi implements IPushRedPacketApi{

    @Override
    protected BaseNetworkEvent createEvent() {
        return createPushRedPacketEvent();
    }

    /**
     * Protected hook typed as PushRedPacketEvent, so a subclass can supply its own event subclass.
     */
    protected PushRedPacketEvent createPushRedPacketEvent() {
        return new PushRedPacketEvent();
    }

    @Override
    public EMRequest requestPushRedPacket(String id, String secret) {
        EMRequest request = new EMRequest();
        Call<PushRedPacketResponse> emcall = PushRedPacketService.openPushRedPacket(id, secret);
        emcall.enqueue(new Callback<PushRedPacketResponse>() {
            @Override
            public void onResponse(Call<PushRedPacketResponse> call, Response<PushRedPacketResponse> response) {
                // A non-2xx status still arrives here rather than in onFailure, with body() null.
                dispatchResponse(request.requestId, PushRedPacketEvent.TYPE.GET_PUSH_REDPACKET, response.body());
            }

            @Override
            public void onFailure(Call<PushRedPacketResponse> call, Throwable t) {
                dispatchFailure(request.requestId, PushRedPacketEvent.TYPE.GET_PUSH_REDPACKET);
            }
        });
        return request.attachCall(emcall);
    }

}
