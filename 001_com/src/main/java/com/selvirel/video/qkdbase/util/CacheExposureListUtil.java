package com.selvirel.video.qkdbase.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide record of the list items already reported, so each exposure (or click) of one
 * item on one list is reported once. The key joins the click flag, the list type and the item id.
 */
public class CacheExposureListUtil {

    private static final Set<String> exposedKeys = new HashSet<>();

    private static String buildKey(boolean isClick, String type, String id) {
        return isClick + "_" + type + "_" + id;
    }

    public static synchronized boolean isExposed(boolean isClick, String type, String id) {
        return exposedKeys.contains(buildKey(isClick, type, id));
    }

    public static synchronized void addExposed(boolean isClick, String type, String id) {
        exposedKeys.add(buildKey(isClick, type, id));
    }
}
