/*
 * Builds the red-packet open call. The common parameter map gets id, secret and a timestamp in
 * seconds, then goes through applyRequestSecurity before being sent to the lazily created
 * IPushRedPacketService.
 */
package com.selvirel.sdk.redpacket.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.redpacket.model.PushRedPacketResponse;

import java.util.Map;

import retrofit2.Call;

public class PushRedPacketService extends BaseQkdHttpService {

    private static final String ID_KEY = "id";
    private static final String SECRET_KEY = "secret";
    private static final String TIMESTAMP_KEY = "timestamp";

    private static class InstanceHolder {
        private static final IPushRedPacketService service = HttpConnector.InstanceHolder.retrofit.create(IPushRedPacketService.class);
    }

    public static Call<PushRedPacketResponse> openPushRedPacket(String id, String secret) {
        Map<String, Object> paramsMap = buildCommonParams();
        // These entries are added before applyRequestSecurity so that call receives them; the
        // timestamp truncates milliseconds divided by 1000 to a long, e.g. 12,345,678 ms becomes
        // 12345.
        paramsMap.put(ID_KEY, id);
        paramsMap.put(SECRET_KEY, secret);
        // timestamp in seconds
        paramsMap.put(TIMESTAMP_KEY, System.currentTimeMillis() / 1000);
        paramsMap = applyRequestSecurity(paramsMap);
        return InstanceHolder.service.openPushRedPacket(UrlConstants.apiBaseUrl, paramsMap);
    }

}
