package com.selvirel.video.qkdbase.floatball;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

/**
 * Memory boost: ends the background processes of other apps, drops the app's own decoded-image
 * memory cache and reports how much memory became available.
 */
public class ClearMemoryHelper {

    /**
     * Told the number of bytes that became available (0 when nothing was gained).
     */
    public interface OnMemoryClearedListener {
        void onMemoryCleared(long releasedBytes);
    }

    /**
     * The listener may be null. Only processes less important than a running service are ended.
     */
    public static void clearMemory(Activity activity, OnMemoryClearedListener listener) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        long before = getAvailableMemory(activityManager);
        String ownPackage = activity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    if (!ownPackage.equals(pkg)) {
                        activityManager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
        long released = Math.max(0, getAvailableMemory(activityManager) - before);
        if (listener != null) {
            listener.onMemoryCleared(released);
        }
    }

    private static long getAvailableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}
