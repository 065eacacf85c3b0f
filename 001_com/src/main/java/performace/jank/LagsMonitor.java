/*
 * Logs the time between successive idle moments of the main thread's message queue, as a rough
 * measure of how long the UI thread stays busy. start() registers a shared idle handler and stop()
 * removes it, both only on API 23 and later, and the running flag also decides whether the queue
 * keeps the handler after each idle call.
 */
package performace.jank;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

public class LagsMonitor {


    private static LagsMonitor instance = null;

    private LagsMonitor(){

    }

    /**
     * Lazy singleton; the unsynchronized fast path returns an existing instance, and the locked
     * second check stops two racing first callers from each creating one.
     */
    public static LagsMonitor getInstance(){
        if(instance != null){
            return instance;
        }
        synchronized (LagsMonitor.class){
            if(instance == null){
                instance = new LagsMonitor();
            }
        }
        return instance;
    }

    private boolean running = false;

    /**
     * Each idle call logs the milliseconds since the previous one; the first call logs the full
     * elapsedRealtime, because lastTime starts at 0.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        private long lastTime = 0;
        @Override
        public boolean queueIdle() {
            long time = SystemClock.elapsedRealtime();
            Log.d("Lags", "UI Thread Cost "+ (time - lastTime ));
            lastTime = time;
            // Returning false makes the queue drop this handler, so a stop() call on an older API
            // still ends logging at the next idle.
            return running;
        }
    };

    public void start(){
        running = true;
        // Looper.getQueue() exists only from API 23, so on older devices start() just sets the
        // flag.
        if(Build.VERSION.SDK_INT>=23){
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        }
    }

    public void stop(){
        running = false;
        if(Build.VERSION.SDK_INT >= 23){
            Looper.getMainLooper().getQueue().removeIdleHandler(idleHandler);
        }
    }
}
