package com.selvirel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Version, channel and package facts of the app, read from the manifest through PackageManager.
 */
public final class AppUtil {
    /**
     * Channel reported when the APK carries no Walle channel block.
     */
    private static final String DEFAULT_DTU = "default";

    private static PackageInfo packageInfo;

    private AppUtil() {
    }

    private static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            Context context = ContextUtil.getContext();
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Cannot happen for the app's own package.
                throw new IllegalStateException(e);
            }
        }
        return packageInfo;
    }

    /**
     * versionName of the manifest, e.g. "1.3.8.6".
     */
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * versionCode of the manifest, e.g. 13806.
     */
    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * The distribution channel ("dtu") written into the APK by Walle, or "default".
     */
    public static String getDtu(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return TextUtils.isEmpty(channel) ? DEFAULT_DTU : channel;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The packages installed on the device; empty when the list cannot be read.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        try {
            return context.getPackageManager().getInstalledPackages(0);
        } catch (RuntimeException e) {
            // The binder call fails when the list is too large for one transaction.
            return new ArrayList<>();
        }
    }
}
