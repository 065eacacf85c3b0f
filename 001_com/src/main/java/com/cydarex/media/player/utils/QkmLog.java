package com.cydarex.media.player.utils;

import android.util.Log;

/**
 * The player library's log: writes to logcat at or above the level set through
 * QkmPlayerView.QkmSetLogLevel (android.util.Log priorities, INFO by default).
 */
public class QkmLog {

    private static int sLevel = Log.INFO;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
