package com.selvirel.sdk;

import android.content.Context;

import com.selvirel.sdk.http.BizConfig;
import com.selvirel.sdk.http.HttpManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the static *Service request builders: the common query parameters every app API call
 * carries (token, device, app version, time) and the request security step (signature of the
 * sorted parameters, or the whole map encrypted into one "qdata" value).
 */
public class BaseQkdHttpService {

    protected static final String PARAM_SIGN = "sign";
    protected static final String PARAM_QDATA = "qdata";

    /**
     * A new mutable map holding the common parameters.
     */
    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        Context context = ContextUtil.getContext();
        params.put("token", OSUtil.getToken(context));
        params.put("device", OSUtil.getDeviceCode(context));
        params.put("tk", OSUtil.getTk(context));
        params.put("tuid", OSUtil.getTuid(context));
        params.put("os", "android");
        params.put("version", OSUtil.getInnerVersion());
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * The default security step of the app API: the parameters plus their signature.
     */
    public static Map<String, Object> applyRequestSecurity(Map<String, Object> params) {
        return applySignOrEncrypt(params, false, true);
    }

    /**
     * encrypt: the map is sent as one encrypted "qdata" value; sign: a "sign" value computed over
     * the sorted parameters is added. Both may be combined (the signature is then over qdata).
     */
    public static Map<String, Object> applySignOrEncrypt(Map<String, Object> params, boolean encrypt, boolean sign) {
        Map<String, Object> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Retrofit's @QueryMap rejects null values; they are sent as empty text.
                result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (encrypt) {
            String qdata = HttpManager.encryptParams(result, BizConfig.getInstance().config.encryptKey);
            result = new HashMap<>();
            result.put(PARAM_QDATA, qdata);
        }
        if (sign) {
            result.put(PARAM_SIGN, HttpManager.signParams(result));
        }
        return result;
    }
}
