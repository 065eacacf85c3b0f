package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Activity state checks.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * True when the activity exists and is neither finishing nor destroyed, so UI may still be shown
     * on it.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
