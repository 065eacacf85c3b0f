/*
 * Builds the Retrofit calls of the author endpoints. Each method starts from the common
 * parameters, adds its own fields, passes the map through applyRequestSecurity and hands the
 * result, with UrlConstants.apiBaseUrl, to the IAuthorService proxy. The calls come back unsent
 * for the caller to enqueue.
 */
package com.selvirel.sdk.author.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Static request builders of the author API: common params, the call's fields, the security step.
 */
public final class AuthorService extends BaseQkdHttpService {

    private static final String AUTHOR_ID_PARAM = "author_id";

    public static Call<AuthorInfoResponse> getAuthorInfo(String authorId) {
        Map<String, Object> map = buildCommonParams();
        map.put(AUTHOR_ID_PARAM, authorId);
        // All of the call's fields are put before this step, and the map it returns is the one
        // that is sent.
        map = applyRequestSecurity(map);
        return InstanceHolder.service.getAuthorInfo(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> follow(String authorId, boolean follow) {
        Map<String, Object> map = buildCommonParams();
        map.put(AUTHOR_ID_PARAM, authorId);
        map = applyRequestSecurity(map);
        // Both directions send the same parameters; only the path differs, /author/follow or
        // /author/cancelFollow.
        return follow ? InstanceHolder.service.follow(UrlConstants.apiBaseUrl, map)
                : InstanceHolder.service.cancelFollow(UrlConstants.apiBaseUrl, map);
    }

    /**
     * @param type 3 小视频, 其他 普通视频
     * @param pageToken 游标, 为空不传 (第一页)
     */
    public static Call<VideoListResponse> getAuthorVideos(String authorId, int type, String pageToken) {
        Map<String, Object> map = buildCommonParams();
        map.put(AUTHOR_ID_PARAM, authorId);
        // type is always sent, e.g. 3 for small videos; page_token is sent only when it is not
        // empty, so null or "" asks for the first page.
        map.put("type", type);
        if (!TextUtils.isEmpty(pageToken)) {
            map.put("page_token", pageToken);
        }
        map = applyRequestSecurity(map);
        return InstanceHolder.service.getAuthorVideos(UrlConstants.apiBaseUrl, map);
    }

    /**
     * Holder class: Java initialises it, and so creates the proxy, on the first call of any
     * builder, not when AuthorService loads.
     */
    private static class InstanceHolder {
        private static final IAuthorService service = HttpConnector.InstanceHolder.retrofit.create(IAuthorService.class);
    }
}
