/*
 * Retrofit interface for the two plan GET endpoints; both take a leading path prefix and a map of
 * query parameters.
 */
package com.selvirel.sdk.plan.service;

import com.selvirel.sdk.plan.model.RandomCheckResponse;
import com.selvirel.sdk.plan.model.RandomOpenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IPlanService {

    /**
     * With encoded = true the endpoint value goes in without percent-encoding, so slashes stay
     * path separators; a map such as {page=2} becomes ?page=2.
     */
    @GET("{endpoint}/act/random/check")
    Call<RandomCheckResponse> checkRandom(@Path(value = "endpoint", encoded = true) String endpoint,
                                          @QueryMap Map<String, Object> paramsMap);

    @GET("{endpoint}/act/random/open")
    Call<RandomOpenResponse> openRandom(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @QueryMap Map<String, Object> paramsMap);

}
