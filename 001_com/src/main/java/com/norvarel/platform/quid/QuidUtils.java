package com.norvarel.platform.quid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The quid: an id made once per installation and kept in its own preferences file, so every
 * report from this device carries the same value until the app data is cleared.
 */
public class QuidUtils {

    private static final String PREFS_NAME = "platform_quid";
    private static final String KEY_QUID = "quid";

    private static volatile String quid;

    public static String getQuid(Context context) {
        if (quid == null) {
            synchronized (QuidUtils.class) {
                if (quid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    String stored = prefs.getString(KEY_QUID, null);
                    if (TextUtils.isEmpty(stored)) {
                        stored = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString(KEY_QUID, stored).apply();
                    }
                    quid = stored;
                }
            }
        }
        return quid;
    }
}
