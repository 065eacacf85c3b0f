package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.service.HeartService;
import com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LockScreenManager;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the main screen starts after launch: the cold-start config request (once per main screen
 * launched anew), and once per process the heartbeat service, the lock-screen receiver, the keep-alive strategies and the
 * background survival-time report.
 */
public class InitializeManager {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final AtomicBoolean coldStarted = new AtomicBoolean(false);

    public static void initAfterLaunch(SoftReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // the cold-start config's answer starts the main screen's launch chain (dialogs, version check, post cards): asked
        // again when the main screen is launched anew after the last one was closed, also in a running process
        if (coldStarted.compareAndSet(false, true)) {
            ColdStartManager.getInstance().start("launch");
        }
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        try {
            activity.startService(new Intent(activity, HeartService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LockScreenManager.getInstance().initialize(ContextUtil.getContext());

        // the single-pixel activity binds itself (screen-on finishes the bound one, so the main screen is not bound)
        KeepAppLiveStrategyManager keepAlive = KeepAppLiveStrategyManager.getInstance();
        keepAlive.updateAssistantService(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            keepAlive.startRestartJobIfEnabled();
        }

        BackgroundSurvivalTimeHelper.getInstance().reportSurvivalTime();
        BackgroundSurvivalTimeHelper.getInstance().registerLifeListener();
    }

    /**
     * The main screen was closed: its next launch asks for the cold-start config again.
     */
    public static void onMainScreenClosed() {
        coldStarted.set(false);
    }
}
