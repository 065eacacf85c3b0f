package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's video clicks in the feeds and in the lock-screen feed. LockScreenManager compares
 * them with the A/B thresholds before it shows the lock screen. The counts live in memory and are
 * saved by record(); a new day starts both at 0.
 */
public class LockScreenAmountUtil {

    private static final String KEY_DAY = "key_lock_screen_amount_day";
    private static final String KEY_FEED = "key_lock_screen_amount_feed";
    private static final String KEY_LOCK_SCREEN = "key_lock_screen_amount_lock_screen";

    private static String day;
    private static int feedAmount;
    private static int lockScreenAmount;

    private static synchronized void load() {
        String today = today();
        if (day == null) {
            day = SpUtil.getData(KEY_DAY, "");
            feedAmount = SpUtil.getData(KEY_FEED, 0);
            lockScreenAmount = SpUtil.getData(KEY_LOCK_SCREEN, 0);
        }
        if (!today.equals(day)) {
            day = today;
            feedAmount = 0;
            lockScreenAmount = 0;
        }
    }

    public static synchronized void addFeedAmount() {
        load();
        feedAmount++;
    }

    public static synchronized void addLockScreenAmount() {
        load();
        lockScreenAmount++;
    }

    public static synchronized int getVideoExposureCount() {
        load();
        return feedAmount;
    }

    public static synchronized int getLockScreenVideoExposureCount() {
        load();
        return lockScreenAmount;
    }

    /**
     * Saves today's counts, so they survive the process.
     */
    public static synchronized void record() {
        load();
        SpUtil.putData(KEY_DAY, day);
        SpUtil.putData(KEY_FEED, feedAmount);
        SpUtil.putData(KEY_LOCK_SCREEN, lockScreenAmount);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
