/*
 * Builds the Retrofit calls for the plan endpoints: each method takes the common parameter map,
 * replaces it with whatever applyRequestSecurity returns, and calls IPlanService with
 * UrlConstants.apiBaseUrl as the path prefix.
 */
package com.selvirel.sdk.plan.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.plan.model.RandomCheckResponse;
import com.selvirel.sdk.plan.model.RandomOpenResponse;

import java.util.Map;

import retrofit2.Call;

public class PlanService extends BaseQkdHttpService {

    /**
     * The holder is initialised on first access to service, so retrofit.create runs once, when the
     * first plan call is built, and JVM class initialisation keeps that once-only across threads.
     */
    private static class InstanceHolder {
        private static final IPlanService service = HttpConnector.InstanceHolder.retrofit.create(IPlanService.class);
    }

    public static Call<RandomCheckResponse> checkRandom() {
        Map<String, Object> paramsMap = buildCommonParams();
        paramsMap = applyRequestSecurity(paramsMap);
        return InstanceHolder.service.checkRandom(UrlConstants.apiBaseUrl, paramsMap);
    }

    public static Call<RandomOpenResponse> openRandom() {
        Map<String, Object> paramsMap = buildCommonParams();
        paramsMap = applyRequestSecurity(paramsMap);
        return InstanceHolder.service.openRandom(UrlConstants.apiBaseUrl, paramsMap);
    }

}
