package selvirel.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared thread pools, one cached pool per {@link ThreadPriority}, plus one scheduled
 * thread. Threads are named "qt-&lt;priority&gt;-&lt;n&gt;" and run at the priority's OS level.
 */
public final class QTThreadFactory implements ThreadFactory {
    private static final Map<ThreadPriority, ExecutorService> executors = new EnumMap<>(ThreadPriority.class);
    private static volatile QTThreadFactory instance;
    private static volatile ScheduledThread scheduledThread;

    private final ThreadPriority priority;
    private final AtomicInteger count = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QTThreadFactory(ThreadPriority priority) {
        this.priority = priority;
    }

    /**
     * The factory for the NORMAL pool.
     */
    public static QTThreadFactory getInstance() {
        if (instance == null) {
            synchronized (QTThreadFactory.class) {
                if (instance == null) {
                    instance = new QTThreadFactory(ThreadPriority.NORMAL);
                }
            }
        }
        return instance;
    }

    /**
     * The pool of the given priority, created on first use; idle threads end after 60 s.
     */
    public static ExecutorService get(ThreadPriority priority) {
        synchronized (executors) {
            ExecutorService executor = executors.get(priority);
            if (executor == null) {
                executor = Executors.newCachedThreadPool(new QTThreadFactory(priority));
                executors.put(priority, executor);
            }
            return executor;
        }
    }

    /**
     * The single thread that runs delayed tasks.
     */
    public static ScheduledThread getScheduledThread() {
        if (scheduledThread == null) {
            synchronized (QTThreadFactory.class) {
                if (scheduledThread == null) {
                    scheduledThread = new ScheduledThread(Executors.newSingleThreadScheduledExecutor(
                            r -> new Thread(r, "qt-scheduled")));
                }
            }
        }
        return scheduledThread;
    }

    public void execute(Runnable task) {
        get(priority).execute(task);
    }

    /**
     * Runs the task on this factory's pool, then hands its result to the callback on the main
     * thread as {@code msg.obj}. An exception from the task is delivered as the result.
     */
    public <T> void execute(Callable<T> task, Handler.Callback callback) {
        get(priority).execute(() -> {
            Object result;
            try {
                result = task.call();
            } catch (Exception e) {
                result = e;
            }
            Message msg = Message.obtain();
            msg.obj = result;
            mainHandler.post(() -> callback.handleMessage(msg));
        });
    }

    @Override
    public Thread newThread(Runnable r) {
        final int osPriority = priority.getOsPriority();
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(osPriority);
            r.run();
        }, "qt-" + priority.name().toLowerCase() + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
