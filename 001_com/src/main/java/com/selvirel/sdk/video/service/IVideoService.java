/*
 * Declares the Retrofit endpoints of the video API, and Retrofit builds their implementation.
 * Every method substitutes a base URL into the {endpoint} path segment and sends all its other
 * arguments as a query map. This holds for the POST to report/setTip as well, so no method has a
 * request body. getVideoList and getSmallRecommendList return the program's CacheableCall type
 * rather than a plain Call.
 */
package com.selvirel.sdk.video.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IVideoService {

    /**
     * encoded = true inserts the endpoint text as given, so slashes inside the base URL are not
     * escaped.
     */
    @GET("{endpoint}/video/getChannelList")
    Call<ChannelListResponse> getChannelList(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    /**
     * The feed list call is declared with CacheableCall, the same type getSmallRecommendList uses,
     * so callers get that type back instead of Call.
     */
    @GET("{endpoint}/video/getList")
    CacheableCall<VideoListResponse> getVideoList(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    /**
     * The body is declared as a String, so the caller receives the raw response text and parses it
     * itself.
     */
    @GET("{endpoint}/video/detail")
    Call<String> getVideoDetail(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/album/detail")
    Call<VideoDetailResponse> getAlbumDetail(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    /**
     * VideoService.reportPlayProgress calls this /video/view endpoint, while
     * VideoService.reportView calls reportRead.
     */
    @GET("{endpoint}/video/view")
    Call<Response> reportView(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/video/read")
    Call<Response> reportRead(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/app/getAdEnd")
    Call<VideoEndAdResponse> getAdEnd(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    /**
     * Video recommendations come back as a VideoListResponse, the same body type as the feed list,
     * but through a plain Call.
     */
    @GET("{endpoint}/video/getRecommend")
    Call<VideoListResponse> getRecommendList(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    @GET("{endpoint}/album/getRecommend")
    Call<AlbumHotResponse> getAlbumRecommend(@Path(value = "endpoint", encoded = true) String url, @QueryMap Map<String, Object> options);

    /**
     *
     * /masklayer/logFilterForMember
     * @param endPoint @QueryMap Map<String, Object> options | video_id
     * @return
     */
    @GET("{endpoint}/masklayer/logFilterForMember")
    Call<Response> logFilterForMember(@Path(value = "endpoint", encoded = true) String endPoint, @QueryMap Map<String, Object> options);

    /**
     * 福利频道活跃上报
     * /report/welfareChannelActive
     * @param endPoint @QueryMap Map<String, Object> options
     * @return
     */
    @GET("{endpoint}/report/welfareChannelActive")
    Call<Response> reportWelfareChannelActive(@Path(value = "endpoint", encoded = true) String endPoint, @QueryMap Map<String, Object> options);

    /**
     *
     * /video/getSmallRecommend
     * @param endPoint @QueryMap Map<String, Object> options | video_id、page
     * @return
     */
    @GET("{endpoint}/video/getSmallRecommend")
    CacheableCall<VideoListResponse> getSmallRecommendList(@Path(value = "endpoint", encoded = true) String endPoint, @QueryMap Map<String, Object> options);

    /**
     * 内容反馈
     * /report/setTip
     * @param endPoint @QueryMap Map<String, Object> options
     * @return
     */
    @POST("{endpoint}/report/setTip")
    Call<Response> setTip(@Path(value = "endpoint", encoded = true) String endPoint, @QueryMap Map<String, Object> options);
}
