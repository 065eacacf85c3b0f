/*
 * Retrofit declarations of the share endpoints. The base URL goes into the path unescaped, and
 * every parameter travels in the query string.
 */
package com.selvirel.sdk.share.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.NewsShareResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit API of the share endpoints; the endpoint (base URL) is inserted as-is.
 */
public interface IShareService {

    /**
     * The reply body is parsed as NewsShareResponse, whose data holds the share option.
     */
    @GET("{endpoint}/share/getNewsShare")
    Call<NewsShareResponse> getNewsShare(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/share/callback")
    Call<Response> shareCallback(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);
}
