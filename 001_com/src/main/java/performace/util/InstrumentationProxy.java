/*
 * Wraps an existing Instrumentation and stands in for it: each overridden method hands its call
 * and arguments to the wrapped instance and returns that instance's result, with a debug log added
 * to one newActivity overload. Because the wrapper is itself an Instrumentation, any inherited
 * method it does not override runs against the wrapper's own fields. The constructor therefore
 * first copies the original's private state into those fields by reflection through
 * ReflectUtil.copyField. The overloads taking a PersistableBundle forward only on API 21 and
 * above. If a listed field name is missing from the original's class, the constructor throws and
 * no wrapper is produced.
 */
package performace.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class InstrumentationProxy extends Instrumentation {
    /**
     * The instance every call is forwarded to; set once in the constructor and not reassigned
     * anywhere in this class.
     */
    private Instrumentation delegate;

    /**
     * copyField looks each name up with getDeclaredField on origin's runtime class, so that class
     * itself must declare every listed field. A subclass of Instrumentation, or any class missing
     * one of these names, makes this throw NoSuchFieldException and construction fails.
     */
    public InstrumentationProxy(Instrumentation origin) throws NoSuchFieldException, IllegalAccessException {
        this.delegate = origin;

        // Each copy stores the reference held at this moment. Objects such as the sync lock and
        // the monitor lists become shared with the original, but if the original later assigns a
        // new object to one of these fields, this wrapper still holds the old one.
        ReflectUtil.copyField(origin, this, "mSync");
        ReflectUtil.copyField(origin, this, "mThread");
        ReflectUtil.copyField(origin, this, "mMessageQueue");
        ReflectUtil.copyField(origin, this, "mInstrContext");
        ReflectUtil.copyField(origin, this, "mAppContext");
        ReflectUtil.copyField(origin, this, "mComponent");
        ReflectUtil.copyField(origin, this, "mRunner");
        ReflectUtil.copyField(origin, this, "mWaitingActivities");
        ReflectUtil.copyField(origin, this, "mActivityMonitors");
        ReflectUtil.copyField(origin, this, "mWatcher");
        ReflectUtil.copyField(origin, this, "mUiAutomationConnection");
        ReflectUtil.copyField(origin, this, "mAutomaticPerformanceSnapshots");
        ReflectUtil.copyField(origin, this, "mPerformanceCollector");
        ReflectUtil.copyField(origin, this, "mPerfMetrics");
        ReflectUtil.copyField(origin, this, "mUiAutomation");
    }

    /**
     * The instrumentation's own lifecycle callbacks pass straight through, so the wrapped instance
     * receives its arguments, start requests and finish results unchanged.
     */
    @Override
    public void onCreate(Bundle arguments) {
        delegate.onCreate(arguments);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void onStart() {
        delegate.onStart();

    }

    /**
     * Returns the wrapped instance's answer unchanged, so that instance decides whether the
     * exception counts as handled.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        return delegate.onException(obj, e);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        delegate.sendStatus(resultCode, results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        delegate.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        delegate.setAutomaticPerformanceSnapshots();
    }

    /**
     * Snapshot and profiling requests are carried out by the wrapped instance, not by this
     * wrapper's copied fields.
     */
    @Override
    public void startPerformanceSnapshot() {
        delegate.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        delegate.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    /**
     * Contexts and the component name are read from the wrapped instance, not from the fields
     * copied into this object in the constructor.
     */
    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return delegate.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return delegate.getTargetContext();
    }

    @Override
    public boolean isProfiling() {
        return delegate.isProfiling();
    }

    @Override
    public void startProfiling() {
        delegate.startProfiling();
    }

    @Override
    public void stopProfiling() {
        delegate.stopProfiling();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        delegate.setInTouchMode(inTouch);
    }

    /**
     * Idle waits and main-thread runs are executed by the wrapped instance; the synchronous
     * variants block the calling thread there just as a direct call would.
     */
    @Override
    public void waitForIdle(Runnable recipient) {
        delegate.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        delegate.waitForIdleSync();
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        delegate.runOnMainSync(runner);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return delegate.startActivitySync(intent);
    }

    /**
     * Monitors registered through these overloads go to the wrapped instance. Because its monitor
     * list reference was copied, inherited code running on this wrapper sees the same list object,
     * as long as the original has not assigned a new list since construction.
     */
    @Override
    public void addMonitor(Instrumentation.ActivityMonitor monitor) {
        delegate.addMonitor(monitor);
    }

    @Override
    public Instrumentation.ActivityMonitor addMonitor(IntentFilter filter, Instrumentation.ActivityResult result, boolean block) {
        return delegate.addMonitor(filter, result, block);
    }

    @Override
    public Instrumentation.ActivityMonitor addMonitor(String cls, Instrumentation.ActivityResult result, boolean block) {
        return delegate.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(Instrumentation.ActivityMonitor monitor, int minHits) {
        return delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(Instrumentation.ActivityMonitor monitor) {
        return delegate.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(Instrumentation.ActivityMonitor monitor, long timeOut) {
        return delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(Instrumentation.ActivityMonitor monitor) {
        delegate.removeMonitor(monitor);
    }

    /**
     * Menu actions and key, pointer and trackball injection are all performed by the wrapped
     * instance, which also does any waiting for the Sync variants.
     */
    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public void sendStringSync(String text) {
        delegate.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        delegate.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        delegate.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        delegate.sendCharacterSync(keyCode);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        delegate.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        delegate.sendTrackballEventSync(event);
    }

    /**
     * Application creation is left to the wrapped instance, with the same class loader, class name
     * and context.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return delegate.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        delegate.callApplicationOnCreate(app);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        // Logs the requested class under a fixed tag before delegating. Only this newActivity
        // overload logs; the class-loader overload below forwards silently.
        Log.d("PluginInstaller", "newActivity clazz " + clazz);
        return delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return delegate.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        delegate.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        // Instrumentation gained the PersistableBundle overloads in API 21, so below that level
        // the call is dropped and nothing is forwarded.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            delegate.callActivityOnCreate(activity, icicle, persistentState);
        }

    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        delegate.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        // Same API 21 gate as the PersistableBundle callActivityOnCreate overload.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
        }

    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        delegate.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        // Same API 21 gate as the other PersistableBundle overloads.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            delegate.callActivityOnPostCreate(activity, icicle, persistentState);
        }
    }

    /**
     * Each activity lifecycle step is dispatched by the wrapped instance, so the activity gets its
     * callbacks in the order the caller issues them.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        delegate.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        delegate.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        delegate.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        delegate.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        // Same API 21 gate; below it the persistent state is not saved through this call.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            delegate.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        delegate.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        delegate.callActivityOnUserLeaving(activity);
    }

    @Override
    @Deprecated
    public void startAllocCounting() {
        // Still forwarded despite being deprecated, as are the matching count getters below.
        delegate.startAllocCounting();
    }

    @Override
    @Deprecated
    public void stopAllocCounting() {
        delegate.stopAllocCounting();
    }

    @Override
    public Bundle getAllocCounts() {
        return delegate.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return delegate.getBinderCounts();
    }

    @TargetApi(18)
    @Override
    public UiAutomation getUiAutomation() {
        // @TargetApi(18) only marks that UiAutomation needs API 18; unlike the API 21 overloads,
        // the call is not gated at run time.
        return delegate.getUiAutomation();
    }
}
