/*
 * Reads color resources through the application context, so callers need no Context of their own.
 */
package com.selvirel.util;

import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups through the application context.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(ContextUtil.getContext(), id);
    }
}
