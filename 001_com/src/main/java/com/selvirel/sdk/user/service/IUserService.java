package com.selvirel.sdk.user.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.user.model.HistoryVideoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit API of the member's favourites, watch history and appeal. The endpoint (base URL) is inserted as-is
 * before the path; every field goes in the query string.
 */
public interface IUserService {

    @GET("{endpoint}/collect/getList")
    Call<HistoryVideoResponse> getCollectList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/collect/delete")
    Call<Response> deleteCollect(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/collect/clear")
    Call<Response> clearCollect(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @GET("{endpoint}/history/getList")
    Call<HistoryVideoResponse> getHistoryList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/grievance/submit")
    Call<Response> submitGrievance(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);
}
