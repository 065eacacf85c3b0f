package com.selvirel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;

import java.util.UUID;

/**
 * Identity values of this install sent with every request and report: the login token, the
 * device code/id, the security SDK's tk and tuid, the OS id and info and the app's inner version.
 */
public class OSUtil {

    private static final String SP_NAME = "qkd_os_util";
    private static final String KEY_DEVICE_CODE = "key_device_code";
    private static final String KEY_TK = "key_tk";
    private static final String KEY_TUID = "key_tuid";

    /**
     * Inner version of the app (BuildConfig version code 13806).
     */
    private static final String INNER_VERSION = "13806";

    /**
     * Version of the security SDK (InnoSecure) the app is built against.
     */
    private static final String INNO_VERSION = "1.0.0";

    /**
     * Last OS info read (refreshed before each cold-start request).
     */
    public static String osInfo = "";

    /**
     * tuid handed back by the security SDK, empty until it answers.
     */
    public static String tuid = "";

    /**
     * Token of the logged-in (or guest) member; empty when none.
     */
    public static String getToken(Context context) {
        UserModel user = AccountUtil.getInstance().getUser();
        if (user == null || user.getToken() == null) {
            return "";
        }
        return user.getToken();
    }

    /**
     * Stable id of this install: the Android id, else a random UUID kept in preferences.
     */
    public static String getDeviceCode(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(KEY_DEVICE_CODE, "");
        if (TextUtils.isEmpty(code)) {
            code = getAndroidId(context);
            if (TextUtils.isEmpty(code)) {
                code = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_DEVICE_CODE, code).apply();
        }
        return code;
    }

    public static String getDeviceId(Context context) {
        return getDeviceCode(context);
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Id of the logged-in member ("" when nobody is logged in); callers use its presence as the
     * login check.
     */
    public static String getOsId(Context context) {
        String memberId = AccountUtil.getInstance().getMemberId();
        return memberId == null ? "" : memberId;
    }

    /**
     * "brand;model;release;sdk" of this device.
     */
    public static String getOsInfo(Context context) {
        return Build.BRAND + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT;
    }

    /**
     * Device token of the security SDK, kept in preferences once known; else the device code.
     */
    public static String getTk(Context context) {
        if (context == null) {
            return "";
        }
        String tk = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_TK, "");
        return TextUtils.isEmpty(tk) ? getDeviceCode(context) : tk;
    }

    /**
     * tuid of the security SDK: the one received in this process, else the one kept in
     * preferences.
     */
    public static String getTuid(Context context) {
        if (!TextUtils.isEmpty(tuid)) {
            return tuid;
        }
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_TUID, "");
    }

    public static String getInnerVersion() {
        return INNER_VERSION;
    }

    public static String getInnoVersion() {
        return INNO_VERSION;
    }
}
