package com.selvirel.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirel.util.ContextUtil;

/**
 * Shows short toasts with the application context. Calls from a background thread are posted to
 * the main thread, so any thread may call it.
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Empty text shows nothing.
     */
    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    public static void show(@StringRes int resId) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    private static void showNow(String text) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
