package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.JumpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import performace.SherlockConfigure;
import performace.core.QkTrace;
import performace.jank.SafeLooper;
import performace.track.HardwareResourceTrack;
import performace.track.JankTrack;
import performace.track.PageRuntimeTrack;
import performace.util.RunLoop;

/**
 * An example of the performance tracer (performace.*, which nothing in the app starts), not run by mvn test (its
 * command is in the README): the app starts as in the start command, under Robolectric through its own application
 * and against the API server replacement, and the tracer's classes watch the launcher page with a configuration of
 * this example's: the page's runtime trace (PageRuntimeTrack, mounted on the page's intent from its creation to its
 * pause), the main thread's janks (JankTrack, while SafeLooper dispatches the main thread's messages) and the hardware
 * sampler (HardwareResourceTrack on a RunLoop, once a second). It prints what they measured on "[tracer]" lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TracerExample {
    /** How long the launcher page is watched, in ms. */
    private static final long WATCH_MS = 5000;

    @Rule
    public ApiServerRule server = new ApiServerRule();

    private final SherlockConfigure configure = new SherlockConfigure() {
        @Override public boolean isMemoryEnabled() { return true; }
        @Override public boolean isCpuEnabled() { return true; }
        @Override public boolean isFpsEnabled() { return true; }
        @Override public boolean isDebugLogEnabled() { return false; }
        @Override public boolean isPageCpuEnabled() { return true; }
        @Override public boolean isPageFpsEnabled() { return true; }
        @Override public boolean isPagePssEnabled() { return true; }
    };

    private QkTrace pageTrace;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app.registerActivityLifecycleCallbacks(new PageCallbacks());
        // host shims: the tracer's frame counter asks for every frame, so frames come as the clock moves (not at
        // once), and the process's CPU time is read from this JVM's /proc entry
        ShadowChoreographer.setPaused(true);
        ShadowProcess.setPid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));

        List<String> samples = Collections.synchronizedList(new ArrayList<>());
        RunLoop loop = RunLoop.create();
        HardwareResourceTrack.create(loop, configure).setListener((pss, fps, cpu) ->
                samples.add("pss " + pss + " KB, fps " + fps + ", cpu " + (int) (100 * cpu) + "%"));
        JankTrack jank = new JankTrack(configure);
        AtomicInteger messages = new AtomicInteger();
        SafeLooper.setAfterDispatchTask(messages::incrementAndGet);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, JumpActivity.class);
        ActivityController<JumpActivity> launcher = Robolectric.buildActivity(JumpActivity.class, launch).setup();
        loop.start();
        jank.startMonitoring(launcher.get());
        SafeLooper.postDelayed(WATCH_MS);
        // SafeLooper waits for the main thread's next message as a phone's looper does; Robolectric's clock moves only
        // when told, so this thread moves it on with the real time until the watch ends
        Thread clock = new Thread(() -> {
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                SystemClock.sleep(10);
            }
        });
        clock.start();
        long end = SystemClock.uptimeMillis() + WATCH_MS;
        ApiServerRule.waitFor(() -> SystemClock.uptimeMillis() >= end);
        clock.interrupt();
        jank.stopMonitoring(launcher.get());
        loop.stop();
        launcher.pause();

        pageTrace.format();
        System.out.println("[tracer] page " + launcher.get().getClass().getSimpleName() + " (cmd " + pageTrace.getCmd()
                + "): " + pageTrace.toJson());
        System.out.println("[tracer] janks in " + WATCH_MS + " ms: " + jank.getJankCount() + " (main-thread messages: "
                + messages + ")");
        System.out.println("[tracer] hardware, each second: " + samples);
    }

    /** Starts the page's trace when a page is created and takes it when the page pauses. */
    private class PageCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            PageRuntimeTrack.recordPageStart(activity, configure);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pageTrace = PageRuntimeTrack.collectPageTrace(activity, configure);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
