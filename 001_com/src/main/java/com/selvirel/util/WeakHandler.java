package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Handler for posting runnables that does not keep their owner alive. The message queue holds
 * only a weak wrapper; the runnables themselves are held by this object, which their owner holds.
 * When the owner (a screen, a view, a presenter) goes away, the pending runnables go with it
 * instead of running late against a dead screen.
 */
public class WeakHandler {
    private final Handler handler;
    /**
     * Each pending runnable mapped to its wrappers in the queue; keeps the runnable alive exactly
     * as long as this handler.
     */
    private final Map<Runnable, List<WeakRunnable>> runnables = new HashMap<>();

    /**
     * Posts to the looper of the creating thread.
     */
    public WeakHandler() {
        this(Looper.myLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        List<WeakRunnable> wrappers;
        synchronized (runnables) {
            wrappers = runnables.remove(r);
        }
        if (wrappers != null) {
            for (WeakRunnable weak : wrappers) {
                handler.removeCallbacks(weak);
            }
        }
    }

    /**
     * Removes pending runnables and messages whose token is the given object; null removes all.
     */
    public final void removeCallbacksAndMessages(Object token) {
        if (token == null) {
            synchronized (runnables) {
                runnables.clear();
            }
        }
        handler.removeCallbacksAndMessages(token);
    }

    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        WeakRunnable weak = new WeakRunnable(r, this);
        synchronized (runnables) {
            List<WeakRunnable> wrappers = runnables.get(r);
            if (wrappers == null) {
                wrappers = new ArrayList<>(1);
                runnables.put(r, wrappers);
            }
            wrappers.add(weak);
        }
        return weak;
    }

    private void onRun(Runnable r, WeakRunnable weak) {
        synchronized (runnables) {
            List<WeakRunnable> wrappers = runnables.get(r);
            if (wrappers != null && wrappers.remove(weak) && wrappers.isEmpty()) {
                runnables.remove(r);
            }
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> delegate;
        private final WeakReference<WeakHandler> owner;

        WeakRunnable(Runnable delegate, WeakHandler owner) {
            this.delegate = new WeakReference<>(delegate);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler handler = owner.get();
            if (handler != null && r != null) {
                handler.onRun(r, this);
            }
            if (r != null) {
                r.run();
            }
        }
    }
}
