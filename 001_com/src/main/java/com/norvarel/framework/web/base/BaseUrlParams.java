package com.norvarel.framework.web.base;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters a web container adds to the page urls it opens. A parameter the url already
 * carries keeps the url's value.
 */
public class BaseUrlParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public BaseUrlParams put(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * The url with the parameters it lacks appended; the url itself when nothing is missing.
     */
    public String appendTo(String url) {
        if (TextUtils.isEmpty(url) || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        boolean changed = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        return changed ? builder.build().toString() : url;
    }
}
