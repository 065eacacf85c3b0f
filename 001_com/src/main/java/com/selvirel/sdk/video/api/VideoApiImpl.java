/*
 * Sends video requests built by VideoService through Retrofit, and each answer comes back as a
 * VideoEvent carrying a type code and the id of the EMRequest the method returned, so receivers
 * can match answers to calls. Most calls hand their Call, type and an extra value to BaseApi's
 * enqueue. List calls go through enqueueCacheable, which can fall back to a kept answer. Detail
 * calls go through enqueueDetail, which parses a text body with Gson.
 */
package com.selvirel.sdk.video.api;

import com.google.gson.Gson;
import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.service.VideoService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues the video calls built by VideoService and posts each answer as a VideoEvent. Type
 * codes: channel list 1 (ChannelListResponse), list refresh 2, list load-more 11, video detail 3
 * (VideoItemResponse), recommend list 6, album detail 7 (VideoDetailResponse), hot albums 9
 * (ext = page), next recommend 11, insert recommend 12, detail refresh 14, end ad 16, related
 * small videos 17, reports 18.
 * When a list call fails and an earlier answer for the same URL is kept, that answer is posted
 * instead, flagged as cached.
 */
public class VideoApiImpl extends BaseApi implements IVideoApi {

    /**
     * The type codes let one receiver tell the answers apart; only the channel-list code is
     * public.
     */
    public static final int TYPE_CHANNEL_LIST = 1;
    private static final int TYPE_LIST_REFRESH = 2;
    private static final int TYPE_VIDEO_DETAIL = 3;
    private static final int TYPE_RECOMMEND_LIST = 6;
    private static final int TYPE_ALBUM_DETAIL = 7;
    private static final int TYPE_ALBUM_HOT = 9;
    private static final int TYPE_LIST_MORE = 11;
    private static final int TYPE_RECOMMEND_NEXT = 11;
    private static final int TYPE_RECOMMEND_INSERT = 12;
    private static final int TYPE_DETAIL_REFRESH = 14;
    private static final int TYPE_END_AD = 16;
    private static final int TYPE_RELATED_SMALL = 17;
    private static final int TYPE_REPORT = 18;

    /**
     * similartype values of /video/getRecommend.
     */
    private static final int SIMILAR_LIST = 0;
    private static final int SIMILAR_NEXT = 1;
    private static final int SIMILAR_INSERT = 2;

    /**
     * A single Gson, reused by every detail callback to parse the text body.
     */
    private final Gson gson = new Gson();

    @Override
    protected BaseNetworkEvent createEvent() {
        // Supplies VideoEvent as the event class of this API; dispatchCached builds its own
        // VideoEvent directly.
        return new VideoEvent();
    }

    @Override
    public EMRequest requestChannelList(String from) {
        // The channel list has no extra value, so null is passed as the third argument.
        return enqueue(VideoService.getChannelList(from), TYPE_CHANNEL_LIST, null);
    }

    @Override
    public EMRequest requestVideoList(int contentType, int categoryId, int page, int totalPage, int op, boolean firstPage, String lastVideoId) {
        // firstPage becomes the 1/0 flag VideoService takes, and the trailing null fills the slot
        // that the other overload gives to extend.
        CacheableCall<VideoListResponse> call = VideoService.getVideoList(contentType, categoryId, page, totalPage, op,
                lastVideoId, firstPage ? 1 : 0, null);
        // An op of 2 (refresh) is posted as type 2, and any other op, such as 1 for load more, is
        // posted as type 11.
        return enqueueCacheable(call, op == 2 ? TYPE_LIST_REFRESH : TYPE_LIST_MORE);
    }

    @Override
    public EMRequest requestVideoList(int contentType, int categoryId, int page, int totalPage, int op, boolean firstPage, String refreshFrom, int showView, String extend) {
        // Here the cursor is null, so paging rests on page and totalPage; extend, refreshFrom and
        // showView are added.
        CacheableCall<VideoListResponse> call = VideoService.getVideoList(contentType, categoryId, page, totalPage, op,
                null, firstPage ? 1 : 0, extend, refreshFrom, showView);
        return enqueueCacheable(call, op == 2 ? TYPE_LIST_REFRESH : TYPE_LIST_MORE);
    }

    @Override
    public EMRequest requestRelatedSmallVideos(String videoId, int page) {
        // Related small videos also use the cache fallback and are tagged with type 17.
        return enqueueCacheable(VideoService.getSmallRecommendList(videoId, page), TYPE_RELATED_SMALL);
    }

    @Override
    public EMRequest requestVideoDetail(String videoId, int from) {
        // Detail and detail refresh share enqueueDetail and differ only in the type, 3 or 14, so
        // receivers can handle a refresh apart from a first load.
        return enqueueDetail(videoId, from, TYPE_VIDEO_DETAIL);
    }

    @Override
    public EMRequest requestVideoDetail(String videoId, String albumId, int from) {
        return enqueue(VideoService.getAlbumDetail(videoId, albumId, from), TYPE_ALBUM_DETAIL, null);
    }

    @Override
    public EMRequest refreshVideoDetail(String videoId, int from) {
        return enqueueDetail(videoId, from, TYPE_DETAIL_REFRESH);
    }

    @Override
    public EMRequest getRecommendList(String cid, String videoId, int limit, String pvId, String albumId, String episode) {
        // The three recommend calls build the same request and differ only in the similartype
        // value (0, 1, 2) and the type posted (6, 11, 12).
        return enqueue(VideoService.getRecommendList(cid, videoId, limit, pvId, albumId, episode, SIMILAR_LIST),
                TYPE_RECOMMEND_LIST, null);
    }

    @Override
    public EMRequest requestRecommendVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode) {
        return enqueue(VideoService.getRecommendList(cid, videoId, limit, pvId, albumId, episode, SIMILAR_NEXT),
                TYPE_RECOMMEND_NEXT, null);
    }

    @Override
    public EMRequest requestInsertVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode) {
        return enqueue(VideoService.getRecommendList(cid, videoId, limit, pvId, albumId, episode, SIMILAR_INSERT),
                TYPE_RECOMMEND_INSERT, null);
    }

    @Override
    public EMRequest requestAlbumHot(int categoryId, int page) {
        // The page goes along as the extra value, so the receiver knows which page of hot albums
        // came back.
        return enqueue(VideoService.getAlbumRecommend(categoryId, page), TYPE_ALBUM_HOT, page);
    }

    @Override
    public EMRequest requestVideoEndAd(String videoId, String page, String fromView) {
        return enqueue(VideoService.getAdEnd(videoId, page, fromView), TYPE_END_AD, videoId);
    }

    @Override
    public EMRequest readVideo(String videoId, String videoExtend) {
        // Each report posts type 18 with the video id as the extra value.
        return enqueue(VideoService.reportView(videoId, videoExtend), TYPE_REPORT, videoId);
    }

    @Override
    public EMRequest reportPlayDuration(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend) {
        return enqueue(VideoService.reportPlayProgress(isAuto, replay, second, progress, videoId, showView, cid, pvId, videoExtend),
                TYPE_REPORT, videoId);
    }

    @Override
    public EMRequest reportMaskShareSuccess(String videoId) {
        return enqueue(VideoService.logFilterForMember(videoId), TYPE_REPORT, videoId);
    }

    /**
     * /video/detail answers as text; it is parsed here into a VideoItemResponse (a body that
     * does not parse counts as no answer).
     */
    private EMRequest enqueueDetail(String videoId, int from, final int type) {
        // The EMRequest is made before the call is enqueued, so the callbacks can read its
        // requestId when the answer arrives.
        final EMRequest request = new EMRequest();
        Call<String> call = VideoService.getVideoDetail(videoId, from);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                VideoItemResponse body = null;
                // A null body, such as from an error status, skips parsing and posts null data.
                if (response.body() != null) {
                    try {
                        body = gson.fromJson(response.body(), VideoItemResponse.class);
                    } catch (RuntimeException e) {
                        body = null;
                    }
                }
                // The video id travels as the extra value on both success and failure, so the
                // receiver knows which video the answer belongs to.
                dispatchResponseWithExtra(request.requestId, type, body, videoId);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dispatchFailureWithExtra(request.requestId, type, videoId);
            }
        });
        return request.attachCall(call);
    }

    private EMRequest enqueueCacheable(final CacheableCall<VideoListResponse> call, final int type) {
        final EMRequest request = new EMRequest();
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> c, Response<VideoListResponse> response) {
                // A response without a body still posts the kept answer when there is one;
                // otherwise the body, possibly null, is posted as it is.
                if (response.body() == null && call.getCached() != null) {
                    dispatchCached(request.requestId, type, call.getCached());
                } else {
                    dispatchResponse(request.requestId, type, response.body());
                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> c, Throwable t) {
                // A failed call posts the kept answer as a success when there is one, so the list
                // still has content; a failure is posted only when nothing is kept.
                if (call.getCached() != null) {
                    dispatchCached(request.requestId, type, call.getCached());
                } else {
                    dispatchFailure(request.requestId, type);
                }
            }
        });
        return request.attachCall(call);
    }

    /**
     * Posts a kept earlier answer, flagged so the receiver knows it is not fresh.
     */
    private void dispatchCached(int requestId, int type, VideoListResponse cached) {
        // The event is marked successful and carries the kept answer's own code and message.
        VideoEvent event = new VideoEvent();
        event.requestId = requestId;
        event.type = type;
        event.data = cached;
        event.success = true;
        event.code = cached.getCode();
        event.msg = cached.getMessage();
        // The cache flag lets receivers tell a stale answer from a fresh one.
        event.setCache(true);
        EventBus.getDefault().post(event);
    }

}
