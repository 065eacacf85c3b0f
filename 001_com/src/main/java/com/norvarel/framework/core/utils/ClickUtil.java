package com.norvarel.framework.core.utils;

import android.util.SparseArray;

/**
 * Drops repeated taps: a tap on the same view within the interval of the previous one counts as a
 * fast double click. Views are told apart by id; -1 stands for "any view".
 */
public final class ClickUtil {

    private static final long DEFAULT_INTERVAL_MS = 500;

    /** Time of the last tap that was let through, per view id. */
    private static final SparseArray<Long> LAST_CLICK_TIMES = new SparseArray<>();

    private ClickUtil() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_INTERVAL_MS);
    }

    /**
     * True when the previous tap on viewId came less than intervalMs ago. Otherwise this tap is
     * recorded and false is returned.
     */
    public static synchronized boolean isFastDoubleClick(int viewId, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK_TIMES.get(viewId);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        LAST_CLICK_TIMES.put(viewId, now);
        return false;
    }
}
