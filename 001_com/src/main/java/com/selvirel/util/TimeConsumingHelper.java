package com.selvirel.util;

import android.os.SystemClock;

import com.renlenor.slog.SLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long named start-up stages take: begin(name) starts a stage, end(name) logs its
 * duration in ms under the tag "TimeConsuming". An end without a begin logs nothing.
 */
public final class TimeConsumingHelper {
    private static final String TAG = "TimeConsuming";
    private static final TimeConsumingHelper INSTANCE = new TimeConsumingHelper();

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private TimeConsumingHelper() {
    }

    public static TimeConsumingHelper getInstance() {
        return INSTANCE;
    }

    public void begin(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public void end(String name) {
        Long start = startTimes.remove(name);
        if (start != null) {
            SLog.d(TAG, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
