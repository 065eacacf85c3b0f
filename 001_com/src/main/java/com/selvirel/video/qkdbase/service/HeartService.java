/*
 * Runs a one-minute loop on a WeakHandler while the service is started. Each tick saves the
 * background survival time, then either loads config through HeartUtil when the app is in the
 * foreground or updates the launcher badge when it is not. It then tells
 * KeepAppLiveStrategyManager whether the app is in the background and refreshes the ad tag cache.
 * The badge logic reads push config lazily and keeps it until markConfigDirty is called.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.util.BackgroundSurvivalTimeHelper;
import com.selvirel.video.qkdbase.util.BadgeUtil;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.RedDotManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class HeartService extends Service {
    private final String LOG_TAG = "--HeartService--";
    private WeakHandler handler;
    public final static int HEART_INTERVAL_MS = 60000;
    /**
     * Static, so a markConfigDirty call from anywhere makes the next updateBadge in any instance
     * re-read the push config; it starts true, so the first call always loads it.
     */
    private static AtomicBoolean configPending = new AtomicBoolean(true);
    private PushConfig.Badge badge = null;

    public static void markConfigDirty() {
        configPending.set(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (handler == null) {
            handler = new WeakHandler();
        }
        // Clearing pending messages before posting keeps a single heartbeat chain even when the
        // service receives several start commands.
        handler.removeCallbacksAndMessages(null);
        handler.post(heartbeatTask);
        return START_STICKY;
    }

    private void updateBadge() {
        if (configPending.get()) {
            badge = null;
            PushConfig pushConfig = ColdStartCacheManager.getInstance().getPushConfig();
            if (pushConfig != null) {
                badge = pushConfig.getBadge();
            }
            configPending.compareAndSet(true, false);
        }
        if (badge == null || !badge.isValidate()) {
            return;
        }
        int saved = RedDotManager.getInstance().loadMount();
        long times = 0;
        if (badge != null && saved < badge.getUpper()) {
            // -1 means no reset time has been stored yet; the first pass only records one and adds
            // nothing.
            if (RedDotManager.getInstance().loadResetTimestamp() == -1) {
                RedDotManager.getInstance().saveResetTimestamp();
            } else {
                // Counts whole periods since the last reset, with the period in seconds; e.g.
                // period 3600 and 7,200,000 ms elapsed give 2, yet only one amount is added and
                // the clock restarts. The upper check runs before the add, so upper 5, saved 4 and
                // amount 3 yield 7.
                times = (System.currentTimeMillis() - RedDotManager.getInstance().loadResetTimestamp()) / (badge.getPeriod() * 1000);
                if (times > 0) {
                    saved += badge.getAmount();
                    RedDotManager.getInstance().saveMount(saved);
                    RedDotManager.getInstance().saveResetTimestamp();
                }
            }
        }
        if (saved != 0) {
            // The last argument is true only when this pass raised the count.
            BadgeUtil.setBadgeCount(HeartService.this, saved, IconConfigModel.getAppLauncherIcon(), times >0);
        }
    }

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            BackgroundSurvivalTimeHelper.getInstance().saveSurvivalTime();
            if (OS.isForeground()) {
                HeartUtil.getInstance().loadConfig(HeartService.this);
            } else {
                updateBadge();
            }
            // Passes true while the app is in the background and false while it is in front.
            KeepAppLiveStrategyManager.getInstance().updateMusicService(!OS.isForeground());
            AdTagCacheManager.getInstance().refreshCache();

            if (handler == null) {
                handler = new WeakHandler();
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(heartbeatTask, HEART_INTERVAL_MS);
        }
    };

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
