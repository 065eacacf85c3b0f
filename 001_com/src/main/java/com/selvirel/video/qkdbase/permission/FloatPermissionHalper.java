/*
 * Tells whether the app may draw over other apps and whether it has usage access on the running
 * device. Each check returns false for a null context and picks its method by API level: the
 * public API where one exists, app-ops below that, and plain true on versions older than both.
 */
package com.selvirel.video.qkdbase.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Checks the two permissions the float ball needs: drawing over other apps and usage access.
 */
public class FloatPermissionHalper {

    public static boolean hasFloatPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24 /* AppOpsManager.OP_SYSTEM_ALERT_WINDOW */);
        }
        return true;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // Only MODE_ALLOWED counts as granted; an ignored, errored or default mode gives false.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * AppOpsManager.checkOp(int, int, String) is hidden before M, so it is called by reflection.
     */
    private static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(appOps, op, Process.myUid(), context.getPackageName());
            // A result that is not an Integer counts as not allowed.
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure of the reflective call, such as a missing method, refused access or a
            // null service, is read as granted.
            return true;
        }
    }
}
