package com.selvirel.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device's performance from its memory and CPU cores, for event reports.
 */
public final class DevicePerUtil {
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    private static final long GB = 1024L * 1024L * 1024L;

    private DevicePerUtil() {
    }

    /**
     * LEVEL_HIGH with at least 4 GB of memory and 8 cores, LEVEL_LOW below 2 GB or 4 cores,
     * LEVEL_MIDDLE otherwise.
     */
    public static int getDeviceLevel(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        long totalMem = info.totalMem;
        int cores = Runtime.getRuntime().availableProcessors();
        if (totalMem >= 4 * GB && cores >= 8) {
            return LEVEL_HIGH;
        }
        if (totalMem < 2 * GB || cores < 4) {
            return LEVEL_LOW;
        }
        return LEVEL_MIDDLE;
    }
}
