/*
 * Builds the two share calls: common parameters first, then the call's own keys, then
 * applyRequestSecurity. The map it returns is the one passed to the Retrofit service created on
 * first use.
 */
package com.selvirel.sdk.share.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.share.model.NewsShareResponse;
import com.selvirel.sdk.share.model.ShareCallbackBody;

import java.util.Map;

import retrofit2.Call;

/**
 * Static request builders of the share API.
 */
public final class ShareService extends BaseQkdHttpService {

    public static Call<NewsShareResponse> getNewsShare(String from, String id, String style, String shareStatus, String shareChannel, String type) {
        Map<String, Object> map = buildCommonParams();
        map.put("from", from);
        map.put("id", id);
        map.put("style", style);
        // Camel-case arguments map to snake_case keys here: shareStatus becomes share_status and
        // shareChannel becomes share_channel.
        map.put("share_status", shareStatus);
        map.put("share_channel", shareChannel);
        map.put("type", type);
        map = applyRequestSecurity(map);
        return InstanceHolder.service.getNewsShare(UrlConstants.apiBaseUrl, map);
    }

    public static Call<Response> shareCallback(ShareCallbackBody body) {
        Map<String, Object> map = buildCommonParams();
        // The four body fields become separate query keys (id, type, channel, style), so body
        // itself must not be null.
        map.put("id", body.getId());
        map.put("type", body.getType());
        map.put("channel", body.getChannel());
        map.put("style", body.getStyle());
        map = applyRequestSecurity(map);
        return InstanceHolder.service.shareCallback(UrlConstants.apiBaseUrl, map);
    }

    /**
     * The service is created once, on first access of the holder class.
     */
    private static class InstanceHolder {
        private static final IShareService service = HttpConnector.InstanceHolder.retrofit.create(IShareService.class);
    }
}
