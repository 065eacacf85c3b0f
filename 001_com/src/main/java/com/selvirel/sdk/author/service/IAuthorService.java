/*
 * Retrofit declarations of the author endpoints; info and the video list are GETs, follow and
 * unfollow are POSTs, and every one sends its parameters as the query string.
 */
package com.selvirel.sdk.author.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit API of the author endpoints; the endpoint (base URL) is inserted as-is before the path.
 */
public interface IAuthorService {

    @GET("{endpoint}/author/getInfo")
    Call<AuthorInfoResponse> getAuthorInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/author/follow")
    Call<Response> follow(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/author/cancelFollow")
    Call<Response> cancelFollow(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @GET("{endpoint}/author/getVideoList")
    Call<VideoListResponse> getAuthorVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> map);
}
