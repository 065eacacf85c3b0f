package com.selvirel.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Device and ROM facts: model, brand, OS version, device code (IMEI), an installation UUID and
 * the vendor ROM checks used for push and settings pages.
 */
public final class DeviceUtil {
    private static final String KEY_DEVICE_UUID = "key_device_uuid";

    private static String deviceCode;

    private DeviceUtil() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The IMEI, or "" while the phone-state permission is missing or the device has none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceCode(Context context) {
        if (!TextUtils.isEmpty(deviceCode)) {
            return deviceCode;
        }
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            deviceCode = id == null ? "" : id;
        } catch (Exception e) {
            deviceCode = "";
        }
        return deviceCode;
    }

    /**
     * A random id made on first use and kept in SharedPreferences for the life of the install.
     */
    public static synchronized String getUuid(Context context) {
        String uuid = SpUtil.getData(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtil.putData(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * True on Huawei EMUI, the ROM whose own push channel is registered.
     */
    public static boolean isSupportedRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * The EMUI version number, e.g. "4.1" from "EmotionUI_4.1"; "" elsewhere.
     */
    public static String getRomVersion() {
        String emui = getSystemProperty("ro.build.version.emui");
        int index = emui.indexOf('_');
        return index >= 0 ? emui.substring(index + 1) : emui;
    }

    /**
     * The app notification settings page can be opened directly from Android 5.0 on.
     */
    public static boolean supportsNotificationSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The automatic brightness adjustment is readable from Android 5.0 on.
     */
    public static boolean supportsAutoBrightness() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
