package selvirel.thread;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A single background thread that runs delayed tasks one after another, in the order of their due
 * time. Shared by the statistics services so their queue and database work never overlaps.
 */
public class ScheduledThread {
    private final ScheduledExecutorService executor;

    ScheduledThread(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }
}
