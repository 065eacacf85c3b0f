/*
 * Holds shared constants: fixed strings, millisecond intervals and file-system paths, all resolved
 * once when the class is first initialised.
 */
package com.selvirel.sdk.config;

import android.os.Environment;

public class Constants {

    public static final String charsetName = "UTF-8";

    public static final String separator = "/";
    public static final String typeKey = "type";
    public static final String channelIdKey = "channel_id";

    public static final String redDotMountPrefix = "red_dot_mount_";
    public static final String redDotResetPrefix = "red_dot_last_timestamp_when_reset_mount_";

    public static final String notificationShowTime = "notification_show_time_stamp";

    public static final String lockScreenConfig = "lock_screen_config";
    public static final String appStartupTime = "app_startup_last_timestamp";
    public static final String customCity = "custom_city";
    public static final String floatPermissionShowTime = "float_permission_show_time_stamp";

    /**
     * 以下时间间隔为毫秒单位
     */

    public static final long maxTimestamp = 1000000000000000L;
    /**
     * 24 * 60 * 60 * 1000 is evaluated in int arithmetic and equals 86,400,000, which is below
     * Integer.MAX_VALUE, and is then widened to long; a span of 25 days or more written the same
     * way would overflow before the widening.
     */
    public static final long oneDayMillis = 24 * 60 * 60 * 1000;
    public static final long fiveMinutesMillis = 5 * 60 * 1000;
    public static final long halfHourMillis = 30 * 60 * 1000;

    /**
     * Read from Environment once, at class initialisation, so the paths below never follow a later
     * change; static fields initialise in textual order, so rootDir must stay above every field
     * built from it.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kanDD";
    /**
     * Each directory string ends with a slash so a file name can be appended directly, whereas
     * shareImage names a file inside rootDir.
     */
    public static final String tempDir = rootDir + "/temp/";
    public static final String cacheDir = rootDir + "/cache/";
    public static final String crashDir = rootDir + "/crash/";
    public static final String logDir = rootDir + "/log/";
    public static final String shareDir = rootDir + "/share/";
    public static final String iconsDir = rootDir + "/icons/";
    public static final String gifsDir = rootDir + "/gifs/";
    public static final String imagesDir = rootDir + "/images/";
    public static final String hlDir = rootDir + "/hl/";
    public static final String shareImage = rootDir + "/share.jpg";
}
