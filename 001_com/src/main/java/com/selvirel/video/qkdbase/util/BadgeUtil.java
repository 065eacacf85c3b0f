/*
 * Pushes an unread count to the launcher icon in one of four ways, chosen by matching substrings
 * of the lower-cased manufacturer name in a fixed order, so the first match wins. Three of the
 * ways send the launcher activity's class name, which getLauncherClassName reads from the
 * package's launch intent. The fourth builds a notification, patches the count into it by
 * reflection and posts it under a fixed id. setBadgeCount catches every failure and prints it, so
 * callers never see an exception.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.selvirel.video.qkdbase.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Launcher icon badge. Huawei/Honor take the count through their launcher's content provider,
 * vivo and the rest (Samsung, LG, Sony, HTC and others that follow it) through a broadcast. MIUI
 * shows the count only as part of a notification, so there a notification carrying the count is
 * posted, and only when the count grew.
 */
public class BadgeUtil {

    /**
     * Serves as both the notification id and the PendingIntent request code, so each new badge
     * notification replaces the last one instead of stacking.
     */
    private static final int BADGE_NOTIFICATION_ID = 20190214;
    /**
     * Must match the channel passed to the builder; the channel is created only once, on API 26
     * and later.
     */
    private static final String BADGE_CHANNEL_ID = "badge";

    /**
     * @param iconRes   small icon of the MIUI badge notification
     * @param increased whether the count grew since it was last shown
     */
    public static void setBadgeCount(Context context, int count, int iconRes, boolean increased) {
        // Lower-casing with Locale.US keeps locale-specific case rules from changing letters, so
        // the contains checks still match.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        try {
            if (manufacturer.contains("xiaomi")) {
                // If the count did not grow, nothing is posted and any earlier badge notification
                // stays as it was.
                if (increased) {
                    setXiaomiBadge(context, count, iconRes);
                }
            } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                setHuaweiBadge(context, count);
            } else if (manufacturer.contains("vivo")) {
                setVivoBadge(context, count);
            } else {
                setDefaultBadge(context, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        // Falls back to an empty string when there is no launch intent or it has no component, so
        // the extras below never carry null.
        return component == null ? "" : component.getClassName();
    }

    private static void setHuaweiBadge(Context context, int count) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", getLauncherClassName(context));
        extra.putInt("badgenumber", count);
        // The bundle keys and the "change_badge" method name are what the launcher's provider
        // reads. The call is synchronous, and its returned bundle is ignored.
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }

    private static void setVivoBadge(Context context, int count) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", getLauncherClassName(context));
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }

    private static void setDefaultBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName(context));
        context.sendBroadcast(intent);
    }

    /**
     * MIUI reads the count from the notification's extraNotification (set by reflection).
     */
    private static void setXiaomiBadge(Context context, int count, int iconRes) throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // A channel's name is fixed when it is created, so later calls reuse the existing channel
        // as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(BADGE_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(BADGE_CHANNEL_ID,
                    context.getString(R.string.badge_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, BADGE_CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(R.string.badge_notification_content, count))
                .setNumber(count)
                .setAutoCancel(true);
        if (launchIntent != null) {
            // FLAG_UPDATE_CURRENT reuses the PendingIntent that has the same request code and
            // updates it, instead of making a new one.
            builder.setContentIntent(PendingIntent.getActivity(context, BADGE_NOTIFICATION_ID, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification notification = builder.build();
        // Any lookup failure here throws before notify, so a notification without the count is
        // never posted.
        Field field = notification.getClass().getDeclaredField("extraNotification");
        Object extraNotification = field.get(notification);
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, count);
        // Posting comes last because the count has to be set on this object before the system
        // reads it.
        manager.notify(BADGE_NOTIFICATION_ID, notification);
    }
}
