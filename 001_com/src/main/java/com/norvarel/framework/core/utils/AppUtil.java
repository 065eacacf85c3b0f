package com.norvarel.framework.core.utils;

import android.content.Context;

/**
 * App package facts for the framework; the values come from the app's com.selvirel.util.AppUtil.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The distribution channel the APK was packed for.
     */
    public static String getChannel(Context context) {
        return com.selvirel.util.AppUtil.getDtu(context);
    }
}
