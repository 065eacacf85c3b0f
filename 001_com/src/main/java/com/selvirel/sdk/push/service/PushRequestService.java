/*
 * Each builder starts from buildCommonParams, adds its own keys and passes the map through
 * applyRequestSecurity. It then hands the returned map to the Retrofit service created on first
 * use and gets back a Call that has not run yet.
 */
package com.selvirel.sdk.push.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Static request builders of the push registration API.
 */
public final class PushRequestService extends BaseQkdHttpService {

    public static Call<Response> registerOpen(String support, String target) {
        Map<String, Object> map = buildCommonParams();
        map.put("support", support);
        map.put("target", target);
        // Keys must be in the map before this step, because only the map it returns is sent.
        map = applyRequestSecurity(map);
        return InstanceHolder.service.registerOpen(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> bindAlias(String target, String support, String alias) {
        Map<String, Object> map = buildCommonParams();
        map.put("target", target);
        map.put("support", support);
        map.put("alias", alias);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.bindAlias(UrlConstants.apiBaseUrl, map);
    }

    /**
     * The tags are sent as one comma-separated value.
     */
    public static Call<Response> setTags(String target, String support, List<String> tags) {
        Map<String, Object> map = buildCommonParams();
        map.put("target", target);
        map.put("support", support);
        // Null tags become an empty string, since Retrofit's @QueryMap rejects null values; a list
        // ["a","b"] is sent as "a,b".
        map.put("tags", tags == null ? "" : TextUtils.join(",", tags));
        map = applyRequestSecurity(map);
        return InstanceHolder.service.setTags(UrlConstants.apiBaseUrl, map);
    }

    /**
     * Holder idiom: the service is created once, when the holder class is first used, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final IPushRequestService service = HttpConnector.InstanceHolder.retrofit.create(IPushRequestService.class);
    }
}
