/*
 * Runs a set of registered tasks on its own HandlerThread once a second while started. start posts
 * the first tick one second later, and each tick runs every task and then reposts itself only if
 * running is still set. stop clears the flag and removes any pending tick.
 */
package performace.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunLoop implements Handler.Callback, Runnable {
    private final List<Runnable> tasks = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private volatile boolean running = false;

    private RunLoop() {
        HandlerThread thread = new HandlerThread("RunLoop");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static RunLoop create(){
        return new RunLoop();
    }

    public synchronized void start() {
        running = true;
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    public synchronized void stop() {
        running = false;
        handler.removeMessages(0);
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public void removeTask(Runnable task) {
        tasks.remove(task);
    }

    public long getFrameCount() {
        return RuntimeSnapshot.getFrameCount();
    }

    @Override
    public void run() {
        // Iterates over a copy, so tasks added or removed from inside a task take effect on the
        // next tick.
        CopyOnWriteArrayList<Runnable> runnables = new CopyOnWriteArrayList<>(tasks);
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        run();
        // The check and the repost use the same lock as start and stop, so a tick racing with stop
        // cannot repost after stop has removed the pending messages.
        synchronized (this) {
            if (running) {
                handler.sendEmptyMessageDelayed(0, 1000L);
            }
        }
        return true;
    }
}
