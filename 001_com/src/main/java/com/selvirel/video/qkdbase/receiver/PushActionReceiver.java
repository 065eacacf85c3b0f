/*
 * Handles the app's push-action broadcast: the action_id extra selects opening the calendar,
 * opening Wi-Fi settings, or cancelling the permanent notification and stopping its service. Each
 * handled action sends its own report code through PushHelper. Every matching broadcast, handled
 * or not, ends by collapsing the status bar.
 */
package com.selvirel.video.qkdbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.util.PushHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushActionReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.selvirel.video.intent.action.PUSH_ACTION";
    public static final String EXTRA_PUSH_CONFIG = "push_config";
    public static final String EXTRA_ACTION_ID = "action_id";

    public static final int ACTION_NONE = 0;
    public static final int ACTION_CALENDAR = 1;
    public static final int ACTION_WIFI_SETTINGS = 2;
    public static final int ACTION_STOP_SERVICE = 3;
    public static final int ACTION_DEFAULT = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;

    public AtomicBoolean enabled = new AtomicBoolean(true);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared case-insensitively. A null intent or any other action returns
        // before the status bar is touched.
        if (intent == null || !ACTION_PUSH.equalsIgnoreCase(intent.getAction())) {
            return;
        }
        // A missing extra falls back to ACTION_DEFAULT (4). Like 0, 5, 6 and 7, it matches no
        // case, so only collapseStatusBar runs.
        int actionId = intent.getIntExtra(EXTRA_ACTION_ID, ACTION_DEFAULT);
        switch (actionId) {
            case ACTION_CALENDAR:
                // If the start fails, for example because no app answers the calendar URI, the
                // error is logged and the report is still sent.
                try {
                    Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
                    calendarIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TASK
                    // and TASK_ON_HOME make the calendar a fresh task that returns to the home
                    // screen.
                    calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    Uri uri = Uri.parse("content://com.android.calendar/");
                    calendarIntent.setDataAndType(uri, "time/epoch");
                    context.startActivity(calendarIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                PushHelper.getInstance().onPermanentNotificationReport("5");
                break;
            case ACTION_WIFI_SETTINGS:
                try {
                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wifiIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                PushHelper.getInstance().onPermanentNotificationReport("2");
                break;
            case ACTION_STOP_SERVICE:
                // The notification is cancelled and reported before stopService, so it goes away
                // even if stopping the service throws.
                PushHelper.getInstance().cancelPermanentNotification();
                PushHelper.getInstance().onPermanentNotificationReport("4");
                try {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(context, PermanentNotificationService.class);
                    context.stopService(serviceIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
        PushHelper.collapseStatusBar(context);
    }
}
