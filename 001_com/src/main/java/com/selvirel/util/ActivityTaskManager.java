/*
 * Keeps a process-wide stack of open activities as soft references in a synchronized list, oldest
 * first and top last. push appends an activity. For the listed single-top class names, it first
 * finishes an older instance of the same class. remove deletes entries by identity, and the
 * getters read the top entry or the one below it. push and remove also notify SlideBackHelper.
 * finishAllAndClear finishes everything under the class lock with the finishing flag set, and
 * remove does nothing while that flag is up.
 */
package com.selvirel.util;

import android.app.Activity;
import android.content.Context;

import com.selvirel.util.widget.slideback.SlideBackHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityTaskManager {
    private static boolean filterEnabled = true;
    /**
     * Soft references let the collector clear an activity under memory pressure, so every reader
     * must handle get() returning null.
     */
    private static List<SoftReference<Activity>> activityRefs = Collections.synchronizedList(new ArrayList<>());
    /**
     * True only while finishAllAndClear runs; getFinishingFlag exposes it.
     */
    private static AtomicBoolean finishing = new AtomicBoolean(false);

    public static List<String> rootActivityNames = new ArrayList<>();
    static {
        rootActivityNames.add("com.selvirel.video.qkdbase.activity.MainActivity");
        rootActivityNames.add("com.selvirel.video.qkdbase.activity.JumpActivity");
        rootActivityNames.add("com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity");
        rootActivityNames.add("com.selvirel.video.qkduser.view.activity.LoginActivity");
    }

    public static List<String> singleTopActivityNames = new ArrayList<>();
    static {
        singleTopActivityNames.add("com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity");
        singleTopActivityNames.add("com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity");
        singleTopActivityNames.add("com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity");
    }

    public static List<SoftReference<Activity>> getActivityRefs() {
        return activityRefs;
    }

    /**
     * add activity to activity stack
     */
    public static void push(Activity activity, boolean notSlidBack) {
        if (activity != null) {
            if (filterEnabled) {
                String activityName = activity.getClass().getName();
                // 同类页面只保留一个，先关闭已存在的实例
                if (singleTopActivityNames.contains(activityName)) {
                    if (!ListUtils.isEmpty(activityRefs)) {
                        for (SoftReference<Activity> ref : activityRefs) {
                            Activity oldActivity = ref.get();
                            if (oldActivity != null && activityName.equalsIgnoreCase(oldActivity.getClass().getName())) {
                                oldActivity.finish();
                                break;
                            }
                        }
                    }
                }
            }
            activityRefs.add(new SoftReference<>(activity));
            // When notSlidBack is true, the activity is tracked without calling
            // SlideBackHelper.onActivityAdded.
            if (!notSlidBack) {
                SlideBackHelper.onActivityAdded();
            }
        }
    }

    /**
     * Scans every live entry for this exact class name, taken from the component name rather than
     * the Java class; cleared references are skipped.
     */
    public static boolean hasMainActivity() {
        if (activityRefs != null && !activityRefs.isEmpty()) {
            for (SoftReference<Activity> softReference : activityRefs) {
                if (softReference == null || softReference.get() == null) {
                    continue;
                }
                if (softReference.get().getComponentName().getClassName().equals("com.selvirel.video.qkdbase.activity.MainActivity")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void remove(Activity activity) {
        if (activity != null) {
            synchronized (ActivityTaskManager.class) {
                // The lock is reentrant, so a remove reached on the same thread from inside
                // finishAllAndClear can get here. The flag makes it return early, so the iterator
                // there is not broken by changes to the list.
                if (finishing.get()) {
                    return;
                }
                if (activityRefs != null && !activityRefs.isEmpty()) {
                    // Walks from the top down so that removing entry i does not shift the indices
                    // still to visit. Every entry holding this instance is removed, not just the
                    // first.
                    for (int i = activityRefs.size() - 1; i >= 0; i--) {
                        SoftReference<Activity> ref = null;
                        if (ListUtils.isValidIndex(i, activityRefs)) {
                            ref = activityRefs.get(i);
                        }
                        if (ref != null) {
                            Activity oldActivity = ref.get();
                            if (oldActivity != null && oldActivity == activity) {
                                SlideBackHelper.removeActivity(activity, activity.hashCode());
                                activityRefs.remove(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * get previous task
     */
    public static Activity getPreviousActivity() {
        try {
            if (activityRefs == null) {
                return null;
            }
            // Picks the second entry from the top, e.g. size 3 gives index 1. Fewer than two
            // entries, or a cleared reference, yields null.
            int startIndex = activityRefs.size() - 2;
            if (startIndex < 0 || !ListUtils.isValidIndex(startIndex, activityRefs)) {
                return null;
            }
            SoftReference<Activity> ref = activityRefs.get(startIndex);
            if (ref != null) {
                return ref.get();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * top task
     */
    public static Activity getTopActivity() {
        try {
            if (activityRefs == null || activityRefs.isEmpty()) {
                return null;
            }
            int pos = activityRefs.size() - 1;
            if (!ListUtils.isValidIndex(pos, activityRefs)) {
                return null;
            }
            SoftReference<Activity> ref = activityRefs.get(pos);
            if (ref != null) {
                return ref.get();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Scanning from the top down, returns the first entry whose activity is not finishing, or
     * whose reference was cleared, in which case the result is null. If every entry holds a
     * finishing activity, it falls back to the top entry's activity. Any exception returns
     * whatever was found so far.
     */
    public static Activity getTopAliveActivity() {
        Activity result = null;
        try {
            if (activityRefs != null && !activityRefs.isEmpty()) {
                for (int i = activityRefs.size() - 1; i >= 0; i--) {
                    if (!ListUtils.isValidIndex(i, activityRefs)) {
                        continue;
                    }
                    SoftReference<Activity> ref = activityRefs.get(i);
                    if (ref != null) {
                        Activity activity = ref.get();
                        if (activity == null || !activity.isFinishing()) {
                            return activity;
                        }
                    }
                }
                int pos = activityRefs.size() - 1;
                if (ListUtils.isValidIndex(pos, activityRefs)) {
                    SoftReference<Activity> ref = activityRefs.get(pos);
                    if (ref != null) {
                        result = ref.get();
                    }
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * finish all task
     */
    public static void finishAll() {
        // Finishes every live activity and empties the list without taking the class lock, setting
        // the finishing flag or calling SlideBackHelper.
        if (activityRefs != null && !activityRefs.isEmpty()) {
            for (SoftReference<Activity> ref : activityRefs) {
                if (ref != null) {
                    Activity activity = ref.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            activityRefs.clear();
        }
    }

    public static void finishAllAndClear() {
        synchronized (ActivityTaskManager.class) {
            finishing.set(true);
            // Each live entry releases its SlideBackHelper state, is finished unless it is already
            // finishing, and is removed through the iterator; entries that are null or cleared
            // stay in the list.
            for (Iterator<SoftReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                SoftReference<Activity> ref = iterator.next();
                if (ref != null && ref.get() != null) {
                    SlideBackHelper.release((Context) ref.get());
                    if (!ref.get().isFinishing()) {
                        ref.get().finish();
                    }
                    iterator.remove();
                }
            }
            finishing.set(false);
        }
    }

    public static AtomicBoolean getFinishingFlag() {
        return finishing;
    }
}
