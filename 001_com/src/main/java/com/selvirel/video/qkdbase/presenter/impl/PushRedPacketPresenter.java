/*
 * Submits a push red packet, given its id and received value, through the SDK red packet API and
 * reports the outcome to the view. The request handle is kept in one field. onPushRedPacketEvent
 * forwards only the event whose requestId matches that handle, so a second submission makes the
 * first one's reply be ignored.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.redpacket.model.PushRedPacketEvent;
import com.selvirel.sdk.redpacket.model.PushRedPacketResponse;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IPushRedPacketPresenter;
import com.selvirel.video.qkdbase.view.IPushRedPacketView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushRedPacketPresenter extends BasePresenter<IPushRedPacketView> implements IPushRedPacketPresenter {

    /**
     * Null until the first submission, and events are dropped until then.
     */
    private EMRequest request;

    public PushRedPacketPresenter(IPushRedPacketView view) {
        super(view);
    }

    @Override
    public void requestPushRedPacket(String id, String received) {
        request = QkdApi.getPushRedPacketApi().requestPushRedPacket(id, received);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPushRedPacketEvent(PushRedPacketEvent event) {
        IPushRedPacketView view = getView();
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        // Only type 1 is handled. A missing or unsuccessful response goes to the failure callback
        // with the event's code and message. There is no default branch, so other types do
        // nothing.
        switch (event.type) {
            case 1:
                PushRedPacketResponse response = (PushRedPacketResponse) event.data;
                if (response == null || !response.success()) {
                    view.getPushRedPacketFailed(event.code, event.msg);
                } else {
                    view.getPushRedPacketSuccess(response.getData());
                }
                break;
        }
    }
}
