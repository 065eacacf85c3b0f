package com.selvirel.util;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * The id under which this phone is registered as a test device in the ad platforms' consoles:
 * the upper-case MD5 of its ANDROID_ID, the form those consoles ask for.
 */
public final class TestDeviceIdManager {
    private static final TestDeviceIdManager INSTANCE = new TestDeviceIdManager();

    private String testDeviceId;

    private TestDeviceIdManager() {
    }

    public static TestDeviceIdManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint("HardwareIds")
    public synchronized String getTestDeviceId() {
        if (testDeviceId == null) {
            String androidId = Settings.Secure.getString(ContextUtil.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            testDeviceId = TextUtils.isEmpty(androidId) ? "" : md5(androidId).toUpperCase(Locale.US);
        }
        return testDeviceId;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
