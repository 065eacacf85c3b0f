/*
 * Builds the Retrofit calls for favourites, watch history and appeals without running them. The
 * IUserService proxy behind InstanceHolder is created from HttpConnector's shared Retrofit
 * instance on the first request. UrlConstants.apiBaseUrl is read on each call, so a changed base
 * URL applies from the next request built. Favourites page by a last_id cursor and a caller-chosen
 * size, while history pages by number with the fixed PAGE_SIZE.
 */
package com.selvirel.sdk.user.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.HistoryVideoResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * Static request builders of the user API: common params, the call's own fields, then the
 * security step; the returned call is not executed yet.
 */
public final class UserService extends BaseQkdHttpService {

    /**
     * Items per page of the favourites and watch history lists.
     */
    public static final int PAGE_SIZE = 20;

    public static Call<HistoryVideoResponse> getCollectList(int type, String lastId, int count) {
        Map<String, Object> map = buildCommonParams();
        map.put("type", type);
        // last_id is sent only for a non-empty lastId, so null or "" leaves it out of the query
        // entirely.
        if (!TextUtils.isEmpty(lastId)) {
            map.put("last_id", lastId);
        }
        // The page size here comes from the caller, not from PAGE_SIZE.
        map.put("page_size", count);
        // Runs after every field is in the map. A field put after this step would miss it.
        map = applyRequestSecurity(map);
        return InstanceHolder.service.getCollectList(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> deleteCollect(int type, String id) {
        Map<String, Object> map = buildCommonParams();
        map.put("type", type);
        // id is sent as given, even when null.
        map.put("id", id);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.deleteCollect(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> clearCollect(int type) {
        Map<String, Object> map = buildCommonParams();
        map.put("type", type);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.clearCollect(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> submitGrievance(String content, String punishmentType, String influenceTime) {
        Map<String, Object> map = buildCommonParams();
        map.put("content", content);
        map.put("punishment_type", punishmentType);
        map.put("influence_time", influenceTime);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.submitGrievance(UrlConstants.apiBaseUrl, map);
    }

    public static Call<HistoryVideoResponse> getHistoryList(int page) {
        Map<String, Object> map = buildCommonParams();
        // Page number as the caller counts it; no check is made on its range.
        map.put("page", page);
        map.put("page_size", PAGE_SIZE);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.getHistoryList(UrlConstants.apiBaseUrl, map);
    }

    /**
     * Holder idiom: the Retrofit proxy is created once, on first use.
     */
    private static class InstanceHolder {
        /**
         * Class loading makes this one-time creation thread-safe without locking.
         */
        private static final IUserService service = HttpConnector.InstanceHolder.retrofit.create(IUserService.class);
    }
}
