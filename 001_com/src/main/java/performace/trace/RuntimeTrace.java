/*
 * Times the span from an Activity's start call to its end call with a trace mounted on the
 * Activity's Intent. startTrace records the Activity's simple class name, a save time, a start
 * time under "detail[]" and a runtime snapshot; endTrace detaches the trace, adds a URL taken from
 * the extras when one is present, a second snapshot and an end time, then sets the formatter. The
 * formatter turns the two detail times into "duration" and the two snapshots into cpu, fps and
 * pss, as PageTransferTrace does.
 */
package performace.trace;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import performace.TraceTools;
import performace.core.QkTrace;
import performace.core.QkTraceMounter;
import performace.core.TraceNode;
import performace.core.TraceRefactor;

public class RuntimeTrace  {

    private static final String TAG = "RuntimeTrace";

    private static final int RUNTIME_CMD = 10003;

    private static final TraceRefactor formatter;

    static {
        formatter = new TraceRefactor() {
            @Override public void visit(TraceNode node) {
                Object detailValue = node.getValueByName("detail");
                if (List.class.isInstance(detailValue)) {
                    List details = (List) detailValue;
                    // Expects the start and end times that startTrace and endTrace each write
                    // under "detail[]"; any other count leaves duration out.
                    if (details.size() == 2) {
                        Object startTime = details.get(0);
                        Object endTime = details.get(1);
                        if (Number.class.isInstance(startTime) && Number.class.isInstance(endTime)) {
                            long duration =  ((Number)endTime).longValue() - ((Number)startTime).longValue();
                            node.trace("duration", duration);
                        }
                    }
                }

                final Object runtimeValue = node.getValueByName("runtime");
                if (List.class.isInstance(runtimeValue)) {
                    final List runtime = (List) runtimeValue;
                    if (runtime.size() == 2
                            && PageTransferTrace.RuntimeSnapshot.class.isInstance(runtime.get(0))
                            && PageTransferTrace.RuntimeSnapshot.class.isInstance(runtime.get(1))) {
                        final PageTransferTrace.RuntimeSnapshot sp0 = (PageTransferTrace.RuntimeSnapshot) runtime.get(0);
                        final PageTransferTrace.RuntimeSnapshot sp1 = (PageTransferTrace.RuntimeSnapshot) runtime.get(1);

                        // The same arithmetic as the page formatter, e.g. 30 process ticks over
                        // 200 total gives cpu 15 and 120 frames over 2 s gives fps 60.
                        final long cpuUsage = (int) ((float) (100L * (sp1.processCpuTime - sp0.processCpuTime))
                                / (sp1.totalCpuTime - sp0.totalCpuTime));
                        final float durationSecond = ((sp1.elapsedTime - sp0.elapsedTime) / 1000.0f);
                        final long fps = (int) ((sp1.frameCount - sp0.frameCount) / durationSecond);
                        final long memory = sp1.pssMemory - sp0.pssMemory;

                        node.trace("cpu", cpuUsage);
                        node.trace("fps", fps);
                        node.trace("pss", memory);
                    }
                }
            }
        };
    }


    public static void startTrace(Activity activity) {
        // A null Activity or Intent skips the trace, and endTrace has the same check.
        if (activity == null || activity.getIntent() == null) { return; }

        QkTrace runtimeTrace = QkTraceMounter.createAndMountTrace(RUNTIME_CMD, activity.getIntent());
        runtimeTrace.trace("unique", activity.getClass().getSimpleName());
        runtimeTrace.trace("saveTime",TraceTools.saveTime());
        runtimeTrace.trace("detail[]",TraceTools.currentTime());
        runtimeTrace.trace("runtime[]", PageTransferTrace.snapshotRuntime());
    }

    public static void endTrace(Activity activity) {
        if (activity == null || activity.getIntent() == null) { return; }
        QkTrace runtimeTrace = QkTraceMounter.detachTraceFromIntent(RUNTIME_CMD, activity.getIntent());
        // Nothing is recorded when startTrace did not mount a trace on this Intent.
        if (runtimeTrace == null) { return; }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("");
            if (!TextUtils.isEmpty(url)) {
                runtimeTrace.trace("url[]", url);
            }
        }
        // The second snapshot and end time are added after detaching, so the two-element lists are
        // complete before the formatter is set.
        runtimeTrace.trace("runtime[]", PageTransferTrace.snapshotRuntime());
        runtimeTrace.trace("detail[]", TraceTools.currentTime());
        // The formatter is attached only here, so a trace that is never ended keeps only its raw
        // values.
        runtimeTrace.setTraceFormater(formatter);
    }
}
