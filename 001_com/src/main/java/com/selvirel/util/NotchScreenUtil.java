/*
 * Checks for a display cutout, trying the platform inset API first and falling back to vendor
 * probes done by reflection or a package-manager feature. The vendor checks are tried in turn and
 * the first true wins; each one catches its own failure and answers false, so a device from
 * another maker simply reports no notch.
 */
package com.selvirel.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Tells whether the screen has a notch (display cutout): the system API from Android 9, the
 * vendors' own checks (Huawei, Xiaomi, Oppo, Vivo) before that.
 */
public final class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    public static boolean hasNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            // Insets are null while the decor view is not attached yet; then the vendor checks
            // below are used even on Android 9 and later.
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                return cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        return hasHuaweiNotch(activity) || hasXiaomiNotch() || hasOppoNotch(activity) || hasVivoNotch(activity);
    }

    private static boolean hasHuaweiNotch(Activity activity) {
        try {
            Class<?> clazz = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = clazz.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the object passed to invoke is ignored.
            return (Boolean) method.invoke(clazz);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasXiaomiNotch() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            // The property is read with a default of 0, so only a value of exactly 1 counts as a
            // notch.
            return (Integer) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasOppoNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Activity activity) {
        try {
            Class<?> clazz = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method method = clazz.getMethod("isFeatureSupport", int.class);
            // 0x20 is Vivo's "has notch" feature flag.
            return (Boolean) method.invoke(clazz, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
