package com.renlenor.slog;

import android.util.Log;

import com.selvirel.util.log.SwitchConsolePrinter;

/**
 * The app's log facade over android.util.Log. Lines reach the console only while the console
 * printer is on (debuggable builds, or after the test panel switched it on).
 */
public final class SLog {

    private SLog() {
    }

    public static void d(String tag, String msg) {
        if (SwitchConsolePrinter.isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (SwitchConsolePrinter.isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (SwitchConsolePrinter.isEnabled()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (SwitchConsolePrinter.isEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a severe event under a category, e.g. ("crash", stack, "crash", true). With force the
     * line is printed even while the console printer is off.
     */
    public static void wtfParams(String tag, String msg, String category, boolean force) {
        if (force || SwitchConsolePrinter.isEnabled()) {
            Log.e(tag, "[" + category + "] " + msg);
        }
    }
}
