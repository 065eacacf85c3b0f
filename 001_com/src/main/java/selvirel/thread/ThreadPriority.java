package selvirel.thread;

import android.os.Process;

/**
 * Priority classes of the shared thread pools. Each class has its own pool, and its threads run at
 * the given Linux thread priority.
 */
public enum ThreadPriority {
    /**
     * Work the user is waiting for (start-up steps, reading settings for a screen).
     */
    IMMEDIATE(Process.THREAD_PRIORITY_DEFAULT),
    /**
     * Everything else; the pool behind QTThreadFactory.getInstance().
     */
    NORMAL(Process.THREAD_PRIORITY_BACKGROUND);

    private final int osPriority;

    ThreadPriority(int osPriority) {
        this.osPriority = osPriority;
    }

    public int getOsPriority() {
        return osPriority;
    }
}
