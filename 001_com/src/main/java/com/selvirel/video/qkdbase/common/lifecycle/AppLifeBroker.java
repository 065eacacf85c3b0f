/*
 * A single broker is built lazily on first getInstance(). Its constructor seeds the
 * started-activity count from the process importance and registers for activity callbacks. Starts
 * and stops then change the count under the object lock, and listeners are told only when the
 * count crosses between zero and one. Listeners live in a copy-on-write list, so each notification
 * loop walks a snapshot.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.selvirel.util.ContextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground by counting started activities, and tells its
 * listeners when the app moves between foreground and background.
 */
public class AppLifeBroker implements Application.ActivityLifecycleCallbacks {

    private final List<AppLifeListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;

    /**
     * Holder is initialised by the JVM only on first access, so exactly one broker is created,
     * lazily.
     */
    private static class Holder {
        private static final AppLifeBroker INSTANCE = new AppLifeBroker();
    }

    public static AppLifeBroker getInstance() {
        return Holder.INSTANCE;
    }

    private AppLifeBroker() {
        Application application = ContextUtil.getApplication();
        // With no Application nothing is registered and the count stays 0, so isForeground()
        // always returns false.
        if (application != null) {
            // Created after launch: the activities already started are not counted, so the
            // process importance gives the starting state.
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            // Lower importance values are more important, so a foreground or visible process
            // counts as one started activity.
            startedCount = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 0;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public void addListener(AppLifeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Fires for every activity creation, not once per process.
        for (AppLifeListener listener : listeners) {
            listener.onAppCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean movedForeground;
        // The transition is decided under the lock; listeners are called after it is released.
        synchronized (this) {
            startedCount++;
            movedForeground = startedCount == 1;
        }
        if (movedForeground) {
            for (AppLifeListener listener : listeners) {
                listener.onMoveForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean movedBackground;
        synchronized (this) {
            // The count never goes below zero, so a stop that leaves it at zero fires
            // onMoveBackground again, even when it was already zero.
            if (startedCount > 0) {
                startedCount--;
            }
            movedBackground = startedCount == 0;
        }
        if (movedBackground) {
            for (AppLifeListener listener : listeners) {
                listener.onMoveBackground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
