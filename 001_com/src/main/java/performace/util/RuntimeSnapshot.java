/*
 * Captures point-in-time samples of elapsed time, CPU ticks, PSS memory and a global frame
 * counter, and computes rates from pairs of samples. A Choreographer callback registered in the
 * static initializer drives the counter, so counting starts when the class is first loaded, on
 * that thread's Choreographer.
 */
package performace.util;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.Choreographer;

public class RuntimeSnapshot {
    private static long frameCount = 0L;

    private static final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void doFrame(long l) {
            frameCount++;
            // A callback fires once per posting, so reposting here keeps it counting every frame.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    static {
        // Below API 16 nothing is posted, so frameCount stays 0 and framesPerSecond reports 0 for
        // any positive interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    public long timestamp;

    public long processCpuTime;

    public long totalCpuTime;

    public int pssMemory;

    public long frames;

    static long getFrameCount() {
        return frameCount;
    }

    public static RuntimeSnapshot capture() {
        RuntimeSnapshot snapshot = new RuntimeSnapshot();
        snapshot.timestamp = SystemClock.elapsedRealtime();
        snapshot.processCpuTime = RuntimeUtils.getProcessCpuTime();
        snapshot.totalCpuTime = RuntimeUtils.getTotalCpuTime();
        snapshot.pssMemory = RuntimeUtils.getPssMemory(null);
        snapshot.frames = frameCount;
        return snapshot;
    }

    /**
     * Metrics that are switched off stay 0, so two such snapshots give 0 from pssDelta.
     */
    public static RuntimeSnapshot capture(boolean cpu, boolean fps, boolean pss) {
        RuntimeSnapshot snapshot = new RuntimeSnapshot();
        snapshot.timestamp = SystemClock.elapsedRealtime();

        if (cpu) {
            snapshot.processCpuTime = RuntimeUtils.getProcessCpuTime();
            snapshot.totalCpuTime = RuntimeUtils.getTotalCpuTime();
        }

        if (pss) {
            snapshot.pssMemory = RuntimeUtils.getPssMemory(null);
        }

        if (fps) {
            snapshot.frames = frameCount;
        }

        return snapshot;
    }

    public static int framesPerSecond(RuntimeSnapshot startPoint, RuntimeSnapshot endPoint) {
        float seconds = (float) (endPoint.timestamp - startPoint.timestamp) / 1000f;
        // Returns 1 rather than dividing by a zero or negative interval, such as two snapshots
        // taken in the same millisecond.
        if (seconds <= 0f) return 1;
        // Example: timestamps 10000 and 12500 with frames 300 and 450 give 2.5 seconds and 150 /
        // 2.5 = 60.
        return (int) ((endPoint.frames - startPoint.frames) / seconds);
    }

    public static float cpuUsageRatio(RuntimeSnapshot startPoint, RuntimeSnapshot endPoint) {
        // Ratio of the tick deltas, e.g. 30 process ticks over 600 total ticks gives 0.05.
        return (float) (endPoint.processCpuTime - startPoint.processCpuTime) / (float) (endPoint.totalCpuTime - startPoint.totalCpuTime);
    }

    public static int pssDelta(RuntimeSnapshot startPoint, RuntimeSnapshot endPoint) {
        // Absolute value, so growth and shrinkage both come out positive, in the kilobytes
        // getTotalPss reports.
        return Math.abs(endPoint.pssMemory - startPoint.pssMemory);
    }
}
