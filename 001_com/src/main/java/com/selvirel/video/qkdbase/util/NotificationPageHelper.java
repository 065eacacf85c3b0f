package com.selvirel.video.qkdbase.util;

import android.content.Context;

import com.selvirel.video.qkdbase.config.OS;

/**
 * Opens the system page where the user turns the app's notifications on.
 */
public class NotificationPageHelper {

    public static void openNotificationPage(Context context) {
        if (context == null) {
            return;
        }
        OS.openAppNotificationSettings(context);
    }
}
