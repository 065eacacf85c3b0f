/*
 * Stand-in for the private "Inno" device-identity SDK (not served by any registry). It keeps the values the app
 * hands it, gives the device a random id (tuid) kept in the app's SharedPreferences, and reports it through the
 * callback once started.
 */
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InnoMain {
    private static final String PREFS = "inno_stand_in";
    private static final String KEY_TUID = "tuid";
    private static final Map<String, Object> VALUES = new HashMap<>();

    private InnoMain() {
    }

    public interface CallBack {
        void getOpenid(String tuid, int status, String msg);
    }

    public static synchronized void setValueMap(String key, Object value) {
        VALUES.put(key, value);
    }

    public static synchronized void changeValueMap(Map<String, Object> values) {
        VALUES.putAll(values);
    }

    public static void startInno(Context context, String product, final CallBack callBack) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String tuid = prefs.getString(KEY_TUID, null);
        if (tuid == null) {
            tuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TUID, tuid).apply();
        }
        final String id = tuid;
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.getOpenid(id, 0, "ok"));
        }
    }

    public static String loadTuid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TUID, "");
    }
}
