package com.selvirel.util.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages to the user as toasts. A new message replaces the one still on screen,
 * and calls from background threads are handed to the main thread.
 */
public final class MsgUtilsWrapper {

    /**
     * Kind of message. Warnings and errors stay on screen longer than success messages.
     */
    public enum Type {
        SUCCESS,
        WARNING,
        ERROR
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast currentToast;

    private MsgUtilsWrapper() {
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Type.SUCCESS);
    }

    public static void showToast(Context context, String msg, Type type) {
        // Nothing to show, or no context to show it with.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final int duration = (type == Type.WARNING || type == Type.ERROR) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, msg, duration);
        } else {
            MAIN_HANDLER.post(() -> show(appContext, msg, duration));
        }
    }

    private static void show(Context context, String msg, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, msg, duration);
        currentToast.show();
    }
}
