package com.selvirel.video.qkduser.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which rows of the history and favourites lists were already reported, so each show
 * or effective-play report goes out once per row. Kept until the me tab is destroyed (clear).
 */
public class CacheCollectListUtil {

    private static final Set<String> reported = new HashSet<>();

    private CacheCollectListUtil() {
    }

    /**
     * @param effective true for the effective-play report, false for the show report
     * @param type      "history" or "collect"
     * @param id        id of the reported row
     */
    public static synchronized boolean isReported(boolean effective, String type, String id) {
        return reported.contains(key(effective, type, id));
    }

    public static synchronized void markReported(boolean effective, String type, String id) {
        reported.add(key(effective, type, id));
    }

    public static synchronized void clear() {
        reported.clear();
    }

    private static String key(boolean effective, String type, String id) {
        return (effective ? "effective" : "show") + ":" + type + ":" + id;
    }
}
