/*
 * Helpers for login checks and service starts. Login state is read from OS.getUserId, and a
 * logged-out user can be routed to the login page. startServiceSafely skips a null context and
 * prints any exception from startService instead of throwing it.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.config.OS;

public class QkdUtils {
    public static boolean checkLogin(Context context) {
        // Shorthand that also opens the login page when the user is logged out.
        return checkLogin(context, true);
    }

    public static boolean checkLogin(Context context, boolean isTask) {
        // Logged in means OS.getUserId(context) is non-empty; with isTask true, a logged-out user
        // is also sent to the login page.
        boolean login = !TextUtils.isEmpty(OS.getUserId(context));
        if (!login && isTask == true) {
            Router.build("qkan://app/account_login").with("from", "1").go(context);
        }
        return login;
    }

    public static void startServiceSafely(Context context, Intent intent) {
        if(context != null) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
