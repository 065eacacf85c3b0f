/*
 * Retrofit declaration of the configuration and report endpoints used by ConfigService. Every path
 * starts with an {endpoint} segment supplied by the caller, so the base URL is chosen per call
 * rather than fixed on the Retrofit instance. GET methods put the parameter map in the query
 * string; the two POST methods send a body instead.
 */
package com.selvirel.sdk.config.service;

import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IConfigService {

    /**
     * encoded = true inserts the endpoint string as given, so slashes in a base URL are kept
     * rather than percent-escaped; each QueryMap entry becomes a key=value query pair.
     */
    @GET("{endpoint}/app/checkAppVersion")
    Call<VersionCheckResponse> checkAppVersion(@Path(value = "endpoint", encoded = true) String endpoint,
                                               @QueryMap Map<String, Object> params);

    /**
     * Takes a ready-made RequestBody, so the form content type chosen by ConfigService is sent as
     * built.
     */
    @POST("{endpoint}/report/applist")
    Call<Response> reportAppList(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @Body RequestBody params);

    @GET("{endpoint}/report/shot")
    Call<Response> reportShot(@Path(value = "endpoint", encoded = true) String endpoint , @QueryMap Map<String, Object> params);

    @GET("{endpoint}/app/coldStart")
    Call<ColdStartResponse> getColdStart(@Path(value = "endpoint", encoded = true) String endpoint ,@QueryMap Map<String, Object> params);

    @GET("{endpoint}/heart/getHeart")
    Call<HeartResponse> getHeart(@Path(value = "endpoint", encoded = true) String endpoint , @QueryMap Map<String, Object> params);

    @GET("{endpoint}/popup/get")
    Call<CardResponse> getPopup(@Path(value = "endpoint", encoded = true) String endpoint , @QueryMap Map<String, Object> params);

    @GET("{endpoint}/popup/getQuit")
    Call<CardResponse> getPopupQuit(@Path(value = "endpoint", encoded = true) String endpoint , @QueryMap Map<String, Object> params);

    @GET("{endpoint}/app/getAdConfig")
    Call<AdConfigResponse> getAdConfig(@Path(value = "endpoint", encoded = true) String endpoint , @QueryMap Map<String, Object> params);

    /**
     * The String body is converted by whatever converter the shared Retrofit instance was built
     * with.
     */
    @POST("{endpoint}/kdd_report")
    Call<EmptyResponse> reportKdd(@Path(value = "endpoint", encoded = true) String endpoint , @Body String data);
}
