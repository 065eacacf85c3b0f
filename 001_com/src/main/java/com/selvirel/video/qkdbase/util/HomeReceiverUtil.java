package com.selvirel.video.qkdbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the Home key for a screen: the system closes its dialogs with reason "homekey" (or
 * "recentapps" for the task list) when the user leaves through Home, and the listener of that
 * screen is told. One receiver per context; unregister in the matching teardown.
 */
public class HomeReceiverUtil {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final Map<Context, BroadcastReceiver> RECEIVERS = new WeakHashMap<>();

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    public static void registerHomeReceiver(Context context, OnHomePressedListener listener) {
        if (context == null || listener == null) {
            return;
        }
        unregisterHomeReceiver(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    return;
                }
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    listener.onHomePressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        RECEIVERS.put(context, receiver);
    }

    public static void unregisterHomeReceiver(Context context) {
        if (context == null) {
            return;
        }
        BroadcastReceiver receiver = RECEIVERS.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered by the system with the context.
            }
        }
    }
}
