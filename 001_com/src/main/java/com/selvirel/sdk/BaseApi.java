package com.selvirel.sdk;

import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Base of every *ApiImpl: turns the answer of a Retrofit call into the API's event (see
 * createEvent) and posts it on the default EventBus, keyed by the request id and a type code.
 * A body arriving gives success = true with the server's code/message (when the body is a
 * Response); no body or a transport failure gives success = false and code -1.
 */
public abstract class BaseApi {

    /**
     * A fresh event of this API's event class.
     */
    protected abstract BaseNetworkEvent createEvent();

    protected void dispatchResponse(int requestId, int type, Object body) {
        dispatchResponseWithExtra(requestId, type, body, null);
    }

    protected void dispatchResponseWithExtra(int requestId, int type, Object body, Object extra) {
        BaseNetworkEvent event = createEvent();
        event.requestId = requestId;
        event.type = type;
        event.data = body;
        event.ext = extra;
        if (body == null) {
            event.success = false;
            event.code = BaseNetworkEvent.CODE_NETWORK_ERROR;
            event.msg = "network error";
        } else {
            event.success = true;
            if (body instanceof Response) {
                event.code = ((Response) body).getCode();
                event.msg = ((Response) body).getMessage();
            }
        }
        EventBus.getDefault().post(event);
    }

    protected void dispatchFailure(int requestId, int type) {
        dispatchFailureWithExtra(requestId, type, null);
    }

    protected void dispatchFailureWithExtra(int requestId, int type, Object extra) {
        BaseNetworkEvent event = createEvent();
        event.requestId = requestId;
        event.type = type;
        event.success = false;
        event.code = BaseNetworkEvent.CODE_NETWORK_ERROR;
        event.msg = "network error";
        event.ext = extra;
        EventBus.getDefault().post(event);
    }

    /**
     * Enqueues the call and posts its answer (or failure) as this API's event of the given type.
     */
    protected <T> EMRequest enqueue(Call<T> call, final int type, final Object extra) {
        final EMRequest request = new EMRequest();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                dispatchResponseWithExtra(request.requestId, type, response.body(), extra);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                dispatchFailureWithExtra(request.requestId, type, extra);
            }
        });
        return request.attachCall(call);
    }
}
