/*
 * Retrofit declarations of the three push registration POSTs. Their parameters go in the query
 * string, and each reply parses as a base Response.
 */
package com.selvirel.sdk.push.service;

import com.selvirel.sdk.Response;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit API of the push registration endpoints; the endpoint (base URL) is inserted as-is.
 */
public interface IPushRequestService {

    /**
     * encoded = true keeps Retrofit from escaping the base URL, so its slashes stay part of the
     * path.
     */
    @POST("{endpoint}/push/registerOpen")
    Call<Response> registerOpen(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/push/bindAlias")
    Call<Response> bindAlias(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/push/setTags")
    Call<Response> setTags(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);
}
