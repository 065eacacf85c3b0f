package performace;

import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers of the tracer: the id a page's trace of one kind (cmd) is kept under, stored in the page's
 * intent so its start and end find the same trace; the wall-clock time a trace is saved at; and the
 * monotonic time durations are measured with.
 */
public final class TraceTools {

    private static final String EXTRA_TRACE_ID = "performace_trace_id_";
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private TraceTools() {
    }

    /**
     * The trace id of kind cmd for the page opened by intent, made and stored in the intent the first
     * time; null without an intent. The id has no dots (they separate trace paths).
     */
    public static String getTraceId(int cmd, Intent intent) {
        if (intent == null) {
            return null;
        }
        String key = EXTRA_TRACE_ID + cmd;
        String traceId = intent.getStringExtra(key);
        if (traceId == null || traceId.isEmpty()) {
            traceId = cmd + "_" + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
            intent.putExtra(key, traceId);
        }
        return traceId;
    }

    /**
     * Wall-clock time in ms, stored with a trace as the time it was saved.
     */
    public static long saveTime() {
        return System.currentTimeMillis();
    }

    /**
     * Monotonic time in ms since boot, for start/end pairs.
     */
    public static long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
