package com.selvirel.util;

/**
 * Facts about the installed app itself.
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    /**
     * The application id, which is the package name the app was installed under (the file
     * provider authority is built from it).
     */
    public static String getApplicationId() {
        return ContextUtil.getContext().getPackageName();
    }
}
