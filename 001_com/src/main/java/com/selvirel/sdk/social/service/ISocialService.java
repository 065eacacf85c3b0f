/*
 * Declares the Retrofit calls for video thumbs and favorites, comments, and speech recognition.
 * Every method takes the base address as an encoded path segment, so the same relative paths
 * resolve against whichever host the caller passes. Every call except the speech call sends its
 * parameters only as a query map. SocialService builds those maps and is the caller shown here,
 * and a returned Call does nothing until it is executed or enqueued.
 */
package com.selvirel.sdk.social.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Each method maps one relative path under the passed endpoint to a typed response, and the HTTP
 * verb is set per method by its annotation.
 */
public interface ISocialService {

    /**
     * With encoded = true, Retrofit inserts the endpoint as given, so the slashes and scheme of a
     * base address are not percent-escaped into one path segment.
     */
    @POST("{endpoint}/video/addThumbs")
    Call<Response> addThumbs(@Path(value = "endpoint", encoded = true) String endpoint,
                           @QueryMap() Map<String, Object> options);

    /**
     * This is the only call that carries headers and a body: the caller supplies the token and
     * content-type headers and the raw audio bytes, while the recognition options go in the query
     * string.
     */
    @POST("{endpoint}/stream/v1/asr")
    Call<SpeechResponse> recognizeSpeech(@Path(value = "endpoint", encoded = true) String endpoint,
                                         @HeaderMap() Map<String, String> headers,
                                         @QueryMap() Map<String, Object> options,
                                         @Body RequestBody requestBody);

    @POST("{endpoint}/video/cancelThumbs")
    Call<Response> cancelThumbs(@Path(value = "endpoint", encoded = true) String endpoint,
                             @QueryMap() Map<String, Object> options);

    /**
     * It returns UnlikeResponse rather than the plain Response that the thumbs and favorite calls
     * use.
     */
    @POST("{endpoint}/video/unlike")
    Call<UnlikeResponse> unlike(@Path(value = "endpoint", encoded = true) String endpoint,
                              @QueryMap() Map<String, Object> options);

    @POST("{endpoint}/video/favorite")
    Call<Response> favorite(@Path(value = "endpoint", encoded = true) String endpoint,
                            @QueryMap() Map<String, Object> options);

    @POST("{endpoint}/video/cancelFavorite")
    Call<Response> cancelFavorite(@Path(value = "endpoint", encoded = true) String endpoint,
                               @QueryMap() Map<String, Object> options);

    @GET("{endpoint}/comment/getList")
    Call<CommentListResponse> getCommentList(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @QueryMap() Map<String, Object> options);

    @GET("{endpoint}/comment/getReply")
    Call<CommentListResponse> getCommentReplies(@Path(value = "endpoint", encoded = true) String endpoint,
                                              @QueryMap() Map<String, Object> options);

    /**
     * It is declared as GET, while addComment and the video calls use POST, and it sends options
     * only in the query string.
     */
    @GET("{endpoint}/comment/like")
    Call<Response> likeComment(@Path(value = "endpoint", encoded = true) String endpoint,
                                   @QueryMap() Map<String, Object> options);

    /**
     * It is a POST with no body, so the comment text travels in the query map, which is the only
     * data parameter.
     */
    @POST("{endpoint}/comment/add")
    Call<SendCommentResponse> addComment(@Path(value = "endpoint", encoded = true) String endpoint,
                                         @QueryMap() Map<String, Object> options);

    @GET("{endpoint}/voice/getToken")
    Call<SpeechTokenResponse> getSpeechToken(@Path(value = "endpoint", encoded = true) String endpoint,
                                                 @QueryMap() Map<String, Object> options);
}
