/*
 * Joins a parameter map into "key=value" pairs separated by '&', in the map's iteration order,
 * with both keys and values URL-encoded.
 */
package com.selvirel.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds an application/x-www-form-urlencoded body ("a=1&amp;b=x%20y") from a parameter map.
 */
public class BodyFormatUtil {

    public static String toFormString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // A null map yields "", and so does an empty map, since the loop never runs.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // A null value becomes "key=" rather than "key=null".
            builder.append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue() == null ? "" : entry.getValue().toString()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // Non-ASCII text is percent-encoded byte by byte in UTF-8, e.g. "é" becomes "%C3%A9".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
