package com.selvirel.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;

/**
 * String resources and empty-string fallbacks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The string resource, formatted with the arguments when there are any.
     */
    public static String getString(@StringRes int id, Object... args) {
        if (args == null || args.length == 0) {
            return ContextUtil.getContext().getString(id);
        }
        return ContextUtil.getContext().getString(id, args);
    }

    /**
     * The value, or defaultValue when it is null or empty.
     */
    public static String getOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
