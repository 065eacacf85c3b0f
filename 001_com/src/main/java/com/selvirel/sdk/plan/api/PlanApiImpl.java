/*
 * Starts the two plan HTTP calls asynchronously and reports each outcome through BaseApi's
 * dispatch methods. Each public method builds an EMRequest, gets a Retrofit Call from PlanService,
 * enqueues a callback, and returns what attachCall gives back. Both callback branches use the same
 * PlanEvent.TYPE code with the request's id, so a listener can match either outcome to its call.
 */
package com.selvirel.sdk.plan.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.plan.PlanEvent;
import com.selvirel.sdk.plan.model.RandomCheckResponse;
import com.selvirel.sdk.plan.model.RandomOpenResponse;
import com.selvirel.sdk.plan.service.PlanService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanApiImpl extends BaseApi implements IPlanApi{

    @Override
    protected BaseNetworkEvent createEvent() {
        return createPlanEvent();
    }

    /**
     * A separate protected hook with the narrower PlanEvent type, so a subclass can supply its own
     * PlanEvent subclass; each call makes a new instance.
     */
    protected PlanEvent createPlanEvent() {
        return new PlanEvent();
    }

    @Override
    public EMRequest checkRandom() {
        EMRequest request = new EMRequest();
        Call<RandomCheckResponse> emcall = PlanService.checkRandom();
        emcall.enqueue(new Callback<RandomCheckResponse>() {
            @Override
            public void onResponse(Call<RandomCheckResponse> call, Response<RandomCheckResponse> response) {
                // Retrofit routes any HTTP reply here, and body() is null for a non-2xx status, so
                // dispatchResponse can receive null; onFailure sees only transport, cancellation
                // or conversion errors.
                dispatchResponse(request.requestId, PlanEvent.TYPE.CHECK_RANDOM, response.body());
            }

            @Override
            public void onFailure(Call<RandomCheckResponse> call, Throwable t) {
                dispatchFailure(request.requestId, PlanEvent.TYPE.CHECK_RANDOM);
            }
        });
        return request.attachCall(emcall);
    }

    @Override
    public EMRequest openRandom() {
        EMRequest request = new EMRequest();
        Call<RandomOpenResponse> emcall = PlanService.openRandom();
        emcall.enqueue(new Callback<RandomOpenResponse>() {
            @Override
            public void onResponse(Call<RandomOpenResponse> call, Response<RandomOpenResponse> response) {
                dispatchResponse(request.requestId, PlanEvent.TYPE.OPEN_RANDOM, response.body());
            }

            @Override
            public void onFailure(Call<RandomOpenResponse> call, Throwable t) {
                dispatchFailure(request.requestId, PlanEvent.TYPE.OPEN_RANDOM);
            }
        });
        return request.attachCall(emcall);
    }

}
