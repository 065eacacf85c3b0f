package com.selvirel.util.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selvirel.util.ContextUtil;

/**
 * Switch for SLog's console output. On by default in debuggable builds; the about page's test
 * panel turns it on in release builds.
 */
public final class SwitchConsolePrinter {
    private static volatile Boolean enabled;

    private SwitchConsolePrinter() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        if (enabled == null) {
            Context context = ContextUtil.getContext();
            if (context == null) {
                // Before the application is set up nothing is known yet; print meanwhile.
                return true;
            }
            enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return enabled;
    }
}
