/*
 * Reads the cached H5 URL JSON from SpUtil and parses it into an H5UrlBody. It never returns null:
 * a missing key, bad JSON or a parse exception all give a new empty H5UrlBody.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.util.SpUtil;

public class H5PathUtil {
    public static H5UrlBody getH5UrlBody(@NonNull Context context) {
        H5UrlBody h5UrlBody = null;
        try {
            String oldH5UrlValue = SpUtil.getData("key_config_h5_url", "");
            h5UrlBody = JSONUtils.fromJson(oldH5UrlValue, H5UrlBody.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (h5UrlBody == null) {
            h5UrlBody = new H5UrlBody();
        }
        return h5UrlBody;
    }
}
