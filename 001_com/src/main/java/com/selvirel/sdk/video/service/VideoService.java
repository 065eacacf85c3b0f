/*
 * Builds the query parameters for each video API call and returns the matching unexecuted Retrofit
 * call, leaving execution to the caller. Each static method starts from a fresh buildCommonParams
 * map and adds its own keys. Optional keys are often left out when they are empty or equal to
 * INVALID_ID. The map then goes through applyRequestSecurity, and the returned map is handed, with
 * UrlConstants.apiBaseUrl as the endpoint, to the shared IVideoService proxy. The public
 * getVideoList overloads meet in one private method that merges an extra-parameter map last.
 */
package com.selvirel.sdk.video.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.VideoDetailResponse;
import com.selvirel.sdk.video.model.VideoEndAdResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.renlenor.slog.SLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Inherits buildCommonParams and applyRequestSecurity from BaseQkdHttpService; every request
 * method here is static.
 */
public class VideoService extends BaseQkdHttpService {
    private static final String VIDEO_EXTEND_PARAM = "video_extend";
    private static final String LIMIT_PARAM = "limit";
    private static final String PROGRESS_PARAM = "progress";
    private static final String LAST_VIDEO_ID_PARAM = "last_video_id";
    private static final String FROM_VIEW_PARAM = "from_view";
    /**
     * Sentinel for an absent id: getVideoList drops category_id and reportPlayProgress drops cid
     * when the value equals it.
     */
    public static final int INVALID_ID = -9999;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    private static final String CONTENT_TYPE_PARAM = "content_type";
    private static final String CATEGORY_ID_PARAM = "category_id";
    private static final String PAGE_PARAM = "page";
    private static final String TOTAL_PAGE_PARAM = "total_page";
    private static final String OP_PARAM = "op";
    private static final String FROM_PARAM = "from";
    private static final String VIDEO_ID_PARAM = "video_id";
    private static final String ALBUM_ID_PARAM = "album_id";
    private static final String EPISODE_PARAM = "episode";
    private static final String SIMILAR_TYPE_PARAM = "similartype";
    private static final String TARGET_PAGE_PARAM = "target_page";
    private static final String TIP_TYPE_PARAM = "tip_type";
    private static final String TIP_CONTENT_PARAM = "tip_content";
    private static final String EXTEND_PARAM = "extend";
    private static final String IS_AUTO_PARAM = "is_auto";
    private static final String REPLAY_PARAM = "replay";
    private static final String SECOND_PARAM = "second";
    private static final String SHOW_VIEW_PARAM = "show_view";
    private static final String CID_PARAM = "cid";
    private static final String PV_ID_PARAM = "pv_id";
    private static final String TIMESTAMP_PARAM = "timestamp";
    private static final String REFRESH_FROM_PARAM = "refresh_from";



    // Lazily created Retrofit proxy for the video API
    private static class InstanceHolder {
        /**
         * The proxy is created on first use of service, once, under the JVM's class initialization
         * rules, and reads HttpConnector's retrofit at that moment.
         */
        private static final IVideoService service = HttpConnector.InstanceHolder.retrofit.create(IVideoService.class);
    }

    Map<String, Object> baseParams = buildCommonParams();

    /**
     * /video/getChannelList
     *
     * @return
     */
    public static Call<ChannelListResponse> getChannelList(String from) {
        // A new map per call keeps the keys of one request out of the next.
        Map<String, Object> params = buildCommonParams();
        params.put(FROM_PARAM, from);
        // Only the map returned here is sent, so every key must be added before this step.
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getChannelList(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/getList
     *
     * @param contentType 视频类型 (1：普通视频、2：专辑视频)
     * @param categoryId  频道id
     * @param lastVideoId 最后一条视频ID
     * @return
     */
    public static CacheableCall<VideoListResponse> getVideoList(int contentType, int categoryId, int page, int totalPage, int op, String lastVideoId, int targetPage, String extend) {
        // Forwards with an empty extra map, so neither refresh_from nor show_view is sent.
        return getVideoList(contentType, categoryId, page, totalPage, op, lastVideoId, targetPage, extend, new HashMap<String, Object>());
    }

    private static CacheableCall<VideoListResponse> getVideoList(int contentType, int categoryId, int page, int totalPage, int op, String lastVideoId, int targetPage, String extend, Map<String, Object> extraParams) {
        Map<String, Object> params = buildCommonParams();
        // Example: categoryId -9999 sends no category_id, while 0 is sent as 0.
        if (INVALID_ID != categoryId) {
            params.put(CATEGORY_ID_PARAM, categoryId);
        }
        // A null or empty lastVideoId leaves the key out.
        if (!TextUtils.isEmpty(lastVideoId)) {
            params.put(LAST_VIDEO_ID_PARAM, lastVideoId);
        }
        params.put(CONTENT_TYPE_PARAM, contentType);
        params.put(PAGE_PARAM, page);
        params.put(TOTAL_PAGE_PARAM, totalPage);
        params.put(OP_PARAM, op);
        params.put(TARGET_PAGE_PARAM, targetPage);
        if (!TextUtils.isEmpty(extend)) {
            params.put(EXTEND_PARAM, extend);
        }
        // Extra keys are merged last, so one with the same name as a key above replaces it.
        params.putAll(extraParams);
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getVideoList(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/getList with the feed's refresh source and list style
     *
     * @param refreshFrom 刷新来源, 为空不传
     * @param showView    0 全屏流, 1 普通列表
     */
    public static CacheableCall<VideoListResponse> getVideoList(int contentType, int categoryId, int page, int totalPage, int op, String lastVideoId, int targetPage, String extend, String refreshFrom, int showView) {
        // refresh_from is added only when non-empty, while show_view is always added; e.g.
        // showView 1 with refreshFrom null sends just show_view=1.
        Map<String, Object> extraParams = new HashMap<>();
        if (!TextUtils.isEmpty(refreshFrom)) {
            extraParams.put(REFRESH_FROM_PARAM, refreshFrom);
        }
        extraParams.put(SHOW_VIEW_PARAM, showView);
        return getVideoList(contentType, categoryId, page, totalPage, op, lastVideoId, targetPage, extend, extraParams);
    }

    /**
     * /video/getSmallRecommend
     *
     * @param videoId
     * @param page    小视频页码
     * @return
     */
    public static CacheableCall<VideoListResponse> getSmallRecommendList(String videoId, int page) {
        Map<String, Object> params = buildCommonParams();

        // Both keys are sent as given, with no empty check on videoId.
        params.put(VIDEO_ID_PARAM, videoId);
        params.put(PAGE_PARAM, page);

        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getSmallRecommendList(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/detail
     *
     * @param videoId
     * @param from    only sent when -1
     * @return
     */
    public static Call<String> getVideoDetail(String videoId, int from) {
        Map<String, Object> params = buildCommonParams();
        params.put(VIDEO_ID_PARAM, videoId);
        // The from value is logged on every call, before deciding whether to send it.
        SLog.d("VideoService", "from=" + from);
        // Any other value, including 0, leaves from out of the request entirely.
        if (from == -1) {
            params.put(FROM_PARAM, from);
        }
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getVideoDetail(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /album/detail
     *
     * @param videoId
     * @param albumId
     * @param from    only sent when -1
     * @return
     */
    public static Call<VideoDetailResponse> getAlbumDetail(String videoId, String albumId, int from) {
        Map<String, Object> params = buildCommonParams();
        // Both ids are sent as given, without empty checks.
        params.put(VIDEO_ID_PARAM, videoId);
        params.put(ALBUM_ID_PARAM, albumId);
        SLog.d("VideoService", "album from=" + from);
        // Same rule as getVideoDetail: only -1 is forwarded.
        if (from == -1) {
            params.put(FROM_PARAM, from);
        }
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getAlbumDetail(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/view
     *
     * @param isAuto
     * @param replay   是否为重播
     * @param second   当前播放秒数
     * @param progress 当前播放进度
     * @param videoId  视频ID
     */
    public static Call<Response> reportPlayProgress(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend) {
        // The required keys are always sent; cid, pvId and videoExtend are added only when
        // present.
        Map<String, Object> params = buildCommonParams();
        params.put(IS_AUTO_PARAM, isAuto);
        params.put(REPLAY_PARAM, replay);
        params.put(SECOND_PARAM, second);
        params.put(VIDEO_ID_PARAM, videoId);
        params.put(SHOW_VIEW_PARAM, showView);
        params.put(PROGRESS_PARAM, progress);
        // The timestamp is taken when the call is built, not when it is executed.
        params.put(TIMESTAMP_PARAM, System.currentTimeMillis());
        if (INVALID_ID != cid) {
            params.put(CID_PARAM, cid);
        }
        if (!TextUtils.isEmpty(pvId)) {
            params.put(PV_ID_PARAM, pvId);
        }
        if (!TextUtils.isEmpty(videoExtend)) {
            params.put(VIDEO_EXTEND_PARAM, videoExtend);
        }
        Map<String, Object> options = applyRequestSecurity(params);
        // Goes to the interface's reportView, which is /video/view, despite this method's own
        // name.
        return InstanceHolder.service.reportView(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/read
     *
     * @param videoId 视频ID
     */
    public static Call<Response> reportView(String videoId, String videoExtend) {
        // Reports to /video/read through the interface's reportRead.
        Map<String, Object> params = buildCommonParams();
        params.put(VIDEO_ID_PARAM, videoId);
        if (!TextUtils.isEmpty(videoExtend)) {
            params.put(VIDEO_EXTEND_PARAM, videoExtend);
        }
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.reportRead(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /app/getAdEnd
     *
     * @param videoId 视频ID
     */
    public static Call<VideoEndAdResponse> getAdEnd(String videoId, String page, String fromView) {
        // All three values are put as given, without empty checks.
        Map<String, Object> params = buildCommonParams();
        params.put(VIDEO_ID_PARAM, videoId);
        params.put(PAGE_PARAM, page);
        params.put(FROM_VIEW_PARAM, fromView);
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getAdEnd(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /video/getRecommend
     * 视频/专辑 推荐接口
     *
     * @param cid       视频分类
     * @param limit     每页返回条数
     * @param videoId   视频id
     * @param pvId
     * @param albumId   专辑id
     * @param episode   专辑集id
     * @param similarType
     */
    public static Call<VideoListResponse> getRecommendList(String cid, String videoId, int limit, String pvId, String albumId, String episode, int similarType) {
        Map<String, Object> params = buildCommonParams();
        // Null or empty text becomes "", so these four keys are always present and never null;
        // pv_id below is instead dropped when empty.
        params.put(CID_PARAM, TextUtils.isEmpty(cid) ? "" : cid);
        params.put(VIDEO_ID_PARAM, TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put(ALBUM_ID_PARAM, TextUtils.isEmpty(albumId) ? "" : albumId);
        params.put(EPISODE_PARAM, TextUtils.isEmpty(episode) ? "" : episode);
        // limit and similartype are ints and are always sent.
        params.put(LIMIT_PARAM, limit);
        params.put(SIMILAR_TYPE_PARAM, similarType);
        if (!TextUtils.isEmpty(pvId)) {
            params.put(PV_ID_PARAM, pvId);
        }
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getRecommendList(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /album/getRecommend
     *
     * @return
     */
    public static Call<AlbumHotResponse> getAlbumRecommend(int categoryId, int page) {
        Map<String, Object> params = buildCommonParams();
        // There is no INVALID_ID check here, so category_id is sent even when it is -9999.
        params.put(CATEGORY_ID_PARAM, categoryId);
        params.put(PAGE_PARAM, page);
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.getAlbumRecommend(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /masklayer/logFilterForMember
     *
     * @param videoId
     * @return
     */
    public static Call<Response> logFilterForMember(String videoId) {
        Map<String, Object> params = buildCommonParams();
        params.put(VIDEO_ID_PARAM, videoId);
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.logFilterForMember(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /report/welfareChannelActive
     *
     * @return
     */
    public static Call<Response> reportWelfareChannelActive() {
        // Sends only the common parameters.
        Map<String, Object> params = buildCommonParams();
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.reportWelfareChannelActive(UrlConstants.apiBaseUrl, options);
    }

    /**
     * /report/setTip
     *
     * @param tipContent
     * @return
     */
    public static Call<Response> setTip(String tipContent, String tipType) {
        Map<String, Object> params = buildCommonParams();
        // The arguments come as content then type, the reverse of the key order here; both are
        // sent as query parameters even though the endpoint is a POST.
        params.put(TIP_TYPE_PARAM, tipType);
        params.put(TIP_CONTENT_PARAM, tipContent);
        Map<String, Object> options = applyRequestSecurity(params);
        return InstanceHolder.service.setTip(UrlConstants.apiBaseUrl, options);
    }
}
