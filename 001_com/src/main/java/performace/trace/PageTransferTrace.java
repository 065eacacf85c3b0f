/*
 * Measures one page transition through a trace attached to the Intent that starts the page.
 * onPageStart creates and mounts the trace, records a runtime snapshot and the "operator.start"
 * time; other callers add operator times, page values and HTTP info through the same Intent;
 * afterPageRedirect records "operator.e2e.stop", detaches the trace and adds a second snapshot.
 * The formatter turns these raw values into durations and into CPU, frame-rate and memory deltas
 * between the two snapshots. A Choreographer callback started in the static block counts frames
 * for those snapshots.
 */
package performace.trace;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Choreographer;

import java.util.List;
import java.util.Map;

import performace.TraceTools;
import performace.core.QkTrace;
import performace.core.QkTraceMounter;
import performace.core.TraceNode;
import performace.core.TraceRefactor;
import performace.util.RuntimeUtils;

public class PageTransferTrace {

    /**
     * A point-in-time sample; the formatter works only from the difference of two of them.
     */
    static class RuntimeSnapshot {
        public long elapsedTime;
        public int pssMemory;
        public long frameCount; //ui frame count
        public long processCpuTime;
        public long totalCpuTime;
    }

    private static final String TAG = "PageTransferTrace";
    private static final int PAGE_CMD = 10002;

    /**
     * Grows by one per frame from class initialization onward and is never reset; only differences
     * between snapshots are used.
     */
    private static long frameCount = 0;

    private static final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void doFrame(long l) {
            frameCount++;
            // Re-registers itself, because a Choreographer frame callback fires only once.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    private static final TraceRefactor formatter;

    static {
        // Choreographer exists only from API 16, so below it frameCount stays 0 and fps comes out
        // as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }

        formatter = new TraceRefactor() {
            @Override public void visit(final TraceNode p1) {
                final Object operatorRender = p1.getValueByName("operator.render");
                final Object operatorStart = p1.getValueByName("operator.start");
                // e2e is render minus start, e.g. start 1000 and render 1350 give 350, and it is
                // written only when both are numbers.
                if (Number.class.isInstance(operatorRender)
                        && Number.class.isInstance(operatorStart)) {
                    final long duration = ((Number) operatorRender).longValue()
                            - ((Number) operatorStart).longValue();

                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override public void run() {

                                }
                            });
                    p1.trace("e2e", duration);
                }
                final Object operatorInflateStart = p1.getValueByName("operator.new_page_create");
                final Object operatorInflateStop = p1.getValueByName("operator.new_page_create_finish");
                if (Number.class.isInstance(operatorInflateStart)
                        && Number.class.isInstance(operatorInflateStop)) {
                    final long duration = ((Number) operatorInflateStop).longValue()
                            - ((Number) operatorInflateStart).longValue();
                    // inflate_duration is page-create-finish minus page-create, under the same
                    // rule that both are numbers.
                    p1.trace("inflate_duration",duration);
                }
                final Object httpValue = p1.getValueByName("http");
                if (List.class.isInstance(httpValue)) {
                    final List httpInfo = (List) httpValue;
                    // req_duration is taken only when exactly one HTTP entry was recorded; with
                    // two or more requests none is written.
                    if (httpInfo.size() == 1) {
                        if (Map.class.isInstance(httpInfo.get(0))) {
                            final Map httpMap = (Map) httpInfo.get(0);
                            final Object httpStart = httpMap.get("httpStartTimeStamp");
                            final Object httpEnd = httpMap.get("httpEndTimeStamp");
                            if (Number.class.isInstance(httpStart)
                                    && Number.class.isInstance(httpEnd)) {
                                final long duration = ((Number) httpEnd).longValue()
                                        - ((Number) httpStart).longValue();
                                p1.trace("req_duration",duration);
                            }
                        }
                    }
                }
                final Object runtimeValue = p1.getValueByName("runtime");
                if (List.class.isInstance(runtimeValue)) {
                    final List runtime = (List) runtimeValue;
                    // Expects exactly the two snapshots written under "runtime[]" by onPageStart
                    // and afterPageRedirect.
                    if (runtime.size() == 2
                            && RuntimeSnapshot.class.isInstance(runtime.get(0))
                            && RuntimeSnapshot.class.isInstance(runtime.get(1))) {
                        final RuntimeSnapshot sp0 = (RuntimeSnapshot) runtime.get(0);
                        final RuntimeSnapshot sp1 = (RuntimeSnapshot) runtime.get(1);
                        // Leaves visit when no CPU or wall time passed, which keeps the divisions
                        // below away from zero; this is the last block, so no other field is
                        // skipped.
                        if (sp1.totalCpuTime <= sp0.totalCpuTime || sp1.elapsedTime <= sp0.elapsedTime) { return; }

                        // CPU percent of the process, e.g. a process delta of 30 over a total
                        // delta of 200 gives 15; fps is 120 frames over 2000 ms, i.e. 60; pss is
                        // the later value minus the earlier one and may be negative.
                        final long cpuUsage = (int) ((float) (100L * (sp1.processCpuTime - sp0.processCpuTime))
                                / (sp1.totalCpuTime - sp0.totalCpuTime));
                        final float durationSecond = ((sp1.elapsedTime - sp0.elapsedTime) / 1000.0f);
                        final long fps = (int) ((sp1.frameCount - sp0.frameCount) / durationSecond);
                        final long memory = sp1.pssMemory - sp0.pssMemory;

                        p1.trace("cpu", cpuUsage);
                        p1.trace("fps", fps);
                        p1.trace("pss", memory);
                    }
                }
            }
        };
    }

    public static void onPageStart(Intent intent) {
        if (intent == null) { return; }
        // Each new page start creates its own trace on this intent under PAGE_CMD.
        QkTrace pageTrace = QkTraceMounter.createAndMountTrace(PAGE_CMD, intent);
        pageTrace.setTraceFormater(formatter);
        pageTrace.trace("saveTime", TraceTools.saveTime());
        RuntimeSnapshot snapshot = PageTransferTrace.snapshotRuntime();
        pageTrace.trace("runtime[]", snapshot);
        // Written after the snapshot, as "operator.start", which the formatter subtracts from
        // "operator.render".
        putOperatorTime(intent, "start", TraceTools.currentTime());
    }

    public static void afterPageRedirect(Intent intent) {
        if (intent == null) { return;}
        // Written through the intent before the trace is detached from it; the snapshot after that
        // goes straight to the trace object.
        putOperatorTime(intent, "e2e.stop", TraceTools.currentTime());
        QkTrace pageTrace = QkTraceMounter.detachTraceFromIntent(PAGE_CMD, intent);
        // No trace is found when onPageStart was never called for this intent or the trace was
        // already detached.
        if (pageTrace == null) {
            Log.e(TAG,"afterPageRedirect for intent:["+intent+"] not found TraceNode!");
            return;
        }
        RuntimeSnapshot snapshot = PageTransferTrace.snapshotRuntime();
        pageTrace.trace("runtime[]", snapshot);
    }

    public static void putPageValue(Intent intent, String name, Object value) {
        if (intent == null) { return;}
        QkTraceMounter.putTraceValue(PAGE_CMD, intent, name, value);
    }

    public static void putHttpInfo(Intent intent, Map<String, Object> httpInfo) {
        if (intent == null) { return;}
        // Stored under "http[]"; the formatter reads "http" as a list and uses it only when it
        // holds one map.
        QkTraceMounter.putTraceValue(PAGE_CMD, intent, "http[]", httpInfo);
    }

    public static void putOperatorTime(Intent intent, String operator, Object time) {
        if (intent == null) { return;}
        // The name is prefixed with "operator.", e.g. "render" becomes "operator.render", which
        // the e2e step reads.
        QkTraceMounter.putTraceValue(PAGE_CMD, intent, "operator." + operator, time);
    }

    /**
     * Package-private so RuntimeTrace can take snapshots of the same kind, which its formatter
     * also reads.
     */
    static RuntimeSnapshot snapshotRuntime() {
        RuntimeSnapshot snapshot = new RuntimeSnapshot();
        snapshot.elapsedTime = SystemClock.elapsedRealtime();
        snapshot.processCpuTime = RuntimeUtils.getProcessCpuTime();
        snapshot.totalCpuTime = RuntimeUtils.getTotalCpuTime();
        snapshot.pssMemory = RuntimeUtils.getPssMemory(null) ;
        snapshot.frameCount = frameCount;
        return snapshot;
    }
}
