package com.selvirel.video.qkdbase.permission;

import com.selvirel.util.SpUtil;

/**
 * No ROM tells an app whether it may start itself, so this remembers the proof: the permanent
 * notification service was restarted by the system without the app being opened.
 */
public class AutoStartPermissionHelper {

    private static final String KEY_AUTO_STARTED = "key_auto_start_permission";

    public static boolean hasAutoStartPermission() {
        return SpUtil.getData(KEY_AUTO_STARTED, false);
    }

    public static void setAutoStarted(boolean autoStarted) {
        SpUtil.putData(KEY_AUTO_STARTED, autoStarted);
    }
}
