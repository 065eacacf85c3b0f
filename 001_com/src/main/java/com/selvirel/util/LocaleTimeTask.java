package com.selvirel.util;

import android.os.SystemClock;

/**
 * The app's clock. It reads the wall clock once and from then on counts with the monotonic clock,
 * so a user changing the phone's time while the app runs does not move the daily and interval
 * checks that use it.
 */
public final class LocaleTimeTask {
    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();

    private final long baseTime;
    private final long baseElapsed;

    private LocaleTimeTask() {
        baseTime = System.currentTimeMillis();
        baseElapsed = SystemClock.elapsedRealtime();
    }

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    /**
     * Epoch milliseconds now.
     */
    public long getCurrentTime() {
        return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
    }
}
