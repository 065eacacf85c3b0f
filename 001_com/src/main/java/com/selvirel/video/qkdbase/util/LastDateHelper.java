package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LastDateHelper {

    /**
     * The last day ("yyyyMMdd") on which the launch permission prompts ran.
     */
    private static final String KEY_LAST_DATE = "key_last_date";

    /**
     * True when saveToday has not been called yet on today's calendar date.
     */
    public static boolean isNewDay() {
        return !today().equals(SpUtil.getData(KEY_LAST_DATE, ""));
    }

    public static void saveToday() {
        SpUtil.putData(KEY_LAST_DATE, today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Returns the configured permission names that are still not granted, joined by '#' in config
     * order. For example, config "float_window#auto_start" with neither granted gives
     * "float_window#auto_start". Returns "" for an empty config or a null activity. Empty and
     * unknown names are skipped, and repeated names appear again.
     */
    public static String getUnauthorizedPermissions(Activity activity) {
        String permissions = AbTestManager.getInstance().getContinuePermissions();
        if (TextUtils.isEmpty(permissions) || activity == null) {
            return "";
        }
        boolean isFloatWindowEnabled = false;
        // Float-window and usage-stats entries count only when the float window is on in both the
        // A/B config and the user setting, which defaults to on.
        if (AbTestManager.getInstance().isShowFloatWindow() && SpUtil.getData("user_setting_float_window", true)) {
            isFloatWindowEnabled = true;
        }
        StringBuilder builder = new StringBuilder();
        String[] strings = permissions.split("#");
        if (strings.length > 0) {
            for (String string : strings) {
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                switch (string) {
                    case "float_window":
                        if (isFloatWindowEnabled && !FloatPermissionHalper.hasFloatPermission(activity)) {
                            // A separator goes before every name except the first.
                            if (builder.length() > 0 && builder.lastIndexOf("#") != builder.length() - 1) {
                                builder.append("#");
                            }
                            builder.append("float_window");
                        }
                        break;

                    case "used_stats":
                        if (isFloatWindowEnabled && !FloatPermissionHalper.hasUsageStatsPermission(activity)) {
                            if (builder.length() > 0 && builder.lastIndexOf("#") != builder.length() - 1) {
                                builder.append("#");
                            }
                            builder.append("used_stats");
                        }
                        break;

                    case "auto_start":
                        if (!AutoStartPermissionHelper.hasAutoStartPermission()) {
                            if (builder.length() > 0 && builder.lastIndexOf("#") != builder.length() - 1) {
                                builder.append("#");
                            }
                            builder.append("auto_start");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * The stored long packs an interval in days above 10^15 and a millisecond timestamp below it:
     * 5 * 10^15 + t means wait 5 days after t. Current millisecond times are far below 10^15. The
     * default -1 (never shown) stays -1 under %, so the notification shows. A bare timestamp waits
     * 2 days.
     */
    public synchronized static boolean shouldShowNotification() {
        long timeStamp = SpUtil.getData("notification_show_time_stamp", -1L);
        if (timeStamp < 1000000000000000L) {
            timeStamp %= 1000000000000000L;
            return timeStamp == -1 || System.currentTimeMillis() - timeStamp >= 2 * 24 * 60 * 60 * 1000;
        } else {
            int code = (int) (timeStamp / 1000000000000000L);
            timeStamp %= 1000000000000000L;
            // The product is computed as an int. For 10 days it is 864,000,000 ms, which stays
            // within int range for the codes updateNotificationTimestamp writes.
            return System.currentTimeMillis() - timeStamp >= code * 24 * 60 * 60 * 1000;
        }
    }

    /**
     * The interval steps from 2 to 5 days, then to 10 days for every later show. Synchronized
     * together with shouldShowNotification so their read-modify-write of the shared key does not
     * interleave within the process.
     */
    public synchronized static void updateNotificationTimestamp() {
        long timeStamp = SpUtil.getData("notification_show_time_stamp", -1L);
        if (timeStamp < 1000000000000000L) {
            timeStamp = 2 * 1000000000000000L + System.currentTimeMillis();
        } else {
            int code = (int) (timeStamp / 1000000000000000L);
            switch (code) {
                case 2:
                    timeStamp = 5 * 1000000000000000L + System.currentTimeMillis();
                    break;
                default:
                    timeStamp = 10 * 1000000000000000L + System.currentTimeMillis();
                    break;
            }
        }
        SpUtil.putData("notification_show_time_stamp", timeStamp);
    }
}
