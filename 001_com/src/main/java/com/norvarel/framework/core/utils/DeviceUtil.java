package com.norvarel.framework.core.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device and ROM facts for the framework (push channel choice, settings pages, reports). The ids
 * and ROM properties come from the app's com.selvirel.util.DeviceUtil.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return com.selvirel.util.DeviceUtil.isMiui();
    }

    /**
     * The EMUI version number, e.g. "4.1"; empty when the ROM is not EMUI.
     */
    public static String getEmuiVersion() {
        return com.selvirel.util.DeviceUtil.getRomVersion();
    }

    public static String getDeviceModel() {
        return com.selvirel.util.DeviceUtil.getModel();
    }

    public static String getDeviceId(Context context) {
        return com.selvirel.util.DeviceUtil.getDeviceCode(context);
    }

    public static String getDeviceCode(Context context) {
        return com.selvirel.util.DeviceUtil.getDeviceCode(context);
    }
}
