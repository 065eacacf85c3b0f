package com.selvirel.video.utils;

/**
 * Build-wide switches. This is the release build, as the modules' BuildConfig.DEBUG say: no debug environment, no
 * debug logs, crash capture on.
 */
public class Variables {
    public static boolean isDebug = false;
}
