/*
 * Builds the parameter map for each configuration or report endpoint and returns an unexecuted
 * Retrofit Call from one shared IConfigService proxy. Every method except reportKdd starts from
 * buildCommonParams, adds its own keys, runs the map through applyRequestSecurity and passes the
 * returned map on, with UrlConstants.apiBaseUrl filled into the endpoint path prefix. The caller
 * decides whether to execute or enqueue the Call.
 */
package com.selvirel.sdk.config.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.CardResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.util.BodyFormatUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ConfigService extends BaseQkdHttpService {

    /**
     * Wire parameter names; renaming a value changes what the server receives.
     */
    private static final String myVersionKey = "myversion";
    private static final String appListKey = "applist";
    private static final String clientVersionKey = "client_version";
    private static final String deviceKey = "device";

    public static Call<VersionCheckResponse> checkVersion(String myVersion) {
        Map<String, Object> params = buildCommonParams();
        params.put(myVersionKey, myVersion);
        // The map returned here, not the original, is what gets sent, so any parameter must be
        // added before this step to pass through it.
        params = applyRequestSecurity(params);
        return InstanceHolder.service.checkAppVersion(UrlConstants.apiBaseUrl, params);
    }

    public static Call<Response> reportAppList(String appList) {
        Map<String, Object> params = buildCommonParams();
        params.put(appListKey, appList);
        params = applyRequestSecurity(params);
        // Unlike the GET methods, the app list is sent as a form-encoded POST body built from the
        // secured map, so it does not appear in the URL query string.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                BodyFormatUtil.toFormString(params)
        );
        return InstanceHolder.service.reportAppList(UrlConstants.apiBaseUrl, body);
    }

    public static Call<Response> reportShot() {
        Map<String, Object> params = buildCommonParams();
        params = applyRequestSecurity(params);
        return InstanceHolder.service.reportShot(UrlConstants.apiBaseUrl, params);
    }

    private static final String osVersionKey = "OSVersion";
    private static final String lastTuidKey = "last_tuid";

    public static Call<ColdStartResponse> getColdStart(String clientVersion, String device, String osVersion, String lastTuid) {
        Map<String, Object> params = buildCommonParams();
        params.put(clientVersionKey, clientVersion);
        params.put(deviceKey, device);
        params.put(osVersionKey, osVersion);
        // TextUtils.isEmpty is true for both null and "", so in either case the last_tuid key is
        // left out entirely instead of being sent with an empty value.
        if (!TextUtils.isEmpty(lastTuid)) {
            params.put(lastTuidKey, lastTuid);
        }
        params = applyRequestSecurity(params);
        return InstanceHolder.service.getColdStart(UrlConstants.apiBaseUrl, params);
    }

    public static Call<HeartResponse> getHeart() {
        Map<String, Object> params = buildCommonParams();
        params = applyRequestSecurity(params);
        return InstanceHolder.service.getHeart(UrlConstants.apiBaseUrl, params);
    }

    private static final String positionKey = "position";

    public static Call<CardResponse> getPopup(String position) {
        Map<String, Object> params = buildCommonParams();
        params.put(positionKey, position);
        params = applyRequestSecurity(params);
        return InstanceHolder.service.getPopup(UrlConstants.apiBaseUrl, params);
    }

    public static Call<CardResponse> getPopupQuit() {
        Map<String, Object> params = buildCommonParams();
        params = applyRequestSecurity(params);
        return InstanceHolder.service.getPopupQuit(UrlConstants.apiBaseUrl, params);
    }

    public static Call<AdConfigResponse> getAdConfig() {
        Map<String, Object> params = buildCommonParams();
        params = applyRequestSecurity(params);
        return InstanceHolder.service.getAdConfig(UrlConstants.apiBaseUrl, params);
    }

    /**
     * Skips both the common parameters and applyRequestSecurity; the caller's string is posted as
     * the body, to UrlConstants.logHost instead of the API base URL.
     */
    public static Call<EmptyResponse> reportKdd(String data) {
        return InstanceHolder.service.reportKdd(UrlConstants.logHost, data);
    }

    /**
     * Holder idiom: the nested class is initialized on first access, so the proxy is created once,
     * on the first request method called, from the shared Retrofit instance in HttpConnector.
     */
    private static class InstanceHolder {
        private static final IConfigService service = HttpConnector.InstanceHolder.retrofit.create(IConfigService.class);
    }

}
