/*
 * Issues the config requests asynchronously: each method builds an EMRequest, gets a Retrofit Call
 * from ConfigService, enqueues it and returns the request with the call attached. When the call
 * completes, the callback forwards the result to the base-class dispatchers, keyed by the
 * request's requestId and a per-method integer code, so listeners can match a result both to the
 * EMRequest they were handed and to the operation. Success and failure of one method use the same
 * code, and each method uses a different code. requestWithCallback is the exception: its result
 * goes only to the caller's callback.
 */
package com.selvirel.sdk.config.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigApiImpl extends BaseApi implements IConfigApi {

    /**
     * Answers the base class's event factory with a ConfigEvent by delegating to
     * createConfigEvent, so a subclass that needs a ConfigEvent subtype only has to override that
     * hook.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return createConfigEvent();
    }

    protected ConfigEvent createConfigEvent() {
        return new ConfigEvent();
    }

    @Override
    public EMRequest checkVersion(String platform) {
        EMRequest request = new EMRequest();
        Call<VersionCheckResponse> call = ConfigService.checkVersion(platform);
        call.enqueue(new Callback<VersionCheckResponse>() {
            @Override
            public void onResponse(Call<VersionCheckResponse> call, Response<VersionCheckResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, and
                // body() is null when the status is not successful, so the dispatched payload can
                // be null here; onFailure only covers transport or conversion errors.
                dispatchResponse(request.requestId, 1, response.body());
            }

            @Override
            public void onFailure(Call<VersionCheckResponse> call, Throwable t) {
                // The failure path passes the same code as the success path, so one handler can
                // tell which operation failed even though there is no payload.
                dispatchFailure(request.requestId, 1);
            }
        });
        // The call is enqueued before it is attached, so it is already in flight when the caller
        // receives the EMRequest; the anonymous callback captures request and reads requestId from
        // this same object.
        return request.attachCall(call);
    }

    @Override
    public EMRequest reportAppList(String appList) {
        EMRequest request = new EMRequest();
        Call<com.selvirel.sdk.Response> call = ConfigService.reportAppList(appList);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call,
                    Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, 4, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable throwable) {
                dispatchFailure(request.requestId, 4);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest reportShot() {
        EMRequest request = new EMRequest();
        Call<com.selvirel.sdk.Response> call = ConfigService.reportShot();
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call,
                    Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, 11, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable throwable) {
                dispatchFailure(request.requestId, 11);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest fetchColdStart(String reqVersion, String type, String version, String packageName) {
        EMRequest request = new EMRequest();
        Call<ColdStartResponse> call = ConfigService.getColdStart(reqVersion, type, version, packageName);
        call.enqueue(new Callback<ColdStartResponse>() {
            @Override
            public void onResponse(Call<ColdStartResponse> call, Response<ColdStartResponse> response) {
                dispatchResponse(request.requestId, 5, response.body());
            }

            @Override
            public void onFailure(Call<ColdStartResponse> call, Throwable throwable) {
                dispatchFailure(request.requestId, 5);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest sendHeartbeat() {
        EMRequest request = new EMRequest();
        Call<HeartResponse> call = ConfigService.getHeart();
        call.enqueue(new Callback<HeartResponse>() {
            @Override
            public void onResponse(Call<HeartResponse> call, Response<HeartResponse> response) {
                dispatchResponse(request.requestId, 6, response.body());
            }

            @Override
            public void onFailure(Call<HeartResponse> call, Throwable throwable) {
                dispatchFailure(request.requestId, 6);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest fetchCard(String id) {
        EMRequest request = new EMRequest();
        Call<CardResponse> call = ConfigService.getPopup(id);
        call.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                // Passes the requested id along with the body, so a listener can tell which card a
                // reply belongs to when several fetchCard calls overlap; the failure branch below
                // sends no id.
                dispatchResponseWithExtra(request.requestId, 7, response.body(), id);
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable throwable) {
                dispatchFailure(request.requestId, 7);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest fetchCardList() {
        EMRequest request = new EMRequest();
        // Uses ConfigService.getPopupQuit and shares the CardResponse type with fetchCard, but it
        // dispatches under its own code and carries no extra value.
        Call<CardResponse> call = ConfigService.getPopupQuit();
        call.enqueue(new Callback<CardResponse>() {
            @Override
            public void onResponse(Call<CardResponse> call, Response<CardResponse> response) {
                dispatchResponse(request.requestId, 9, response.body());
            }

            @Override
            public void onFailure(Call<CardResponse> call, Throwable throwable) {
                dispatchFailure(request.requestId, 9);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest fetchAdConfig() {
        EMRequest request = new EMRequest();
        Call<AdConfigResponse> call = ConfigService.getAdConfig();
        call.enqueue(new Callback<AdConfigResponse>() {
            @Override
            public void onResponse(Call<AdConfigResponse> call, Response<AdConfigResponse> response) {
                dispatchResponse(request.requestId, 10, response.body());
            }

            @Override
            public void onFailure(Call<AdConfigResponse> call, Throwable throwable) {
                dispatchFailure(request.requestId, 10);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest requestWithCallback(String params, Callback<EmptyResponse> callback) {
        EMRequest request = new EMRequest();
        Call<EmptyResponse> call = ConfigService.reportKdd(params);
        // The caller's callback receives the result directly on Retrofit's callback executor,
        // which is the main thread on Android by default; nothing goes through the dispatchers, so
        // listeners of this class's events see no result for this request.
        call.enqueue(callback);
        return request.attachCall(call);
    }
}
