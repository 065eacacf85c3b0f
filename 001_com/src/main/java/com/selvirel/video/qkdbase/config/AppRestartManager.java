/*
 * Keeps two crash counters in memory and saves them through SpUtil, and relaunches the app through
 * an alarm. init loads both counters. updateCrashCount always raises the total count, and raises
 * the safe-mode count only while safe mode is on. restart closes every activity and schedules
 * JumpActivity, passing the current total.
 */
package com.selvirel.video.qkdbase.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.renlenor.slog.SLog;

public class AppRestartManager {
    private static final String TAG = AppRestartManager.class.getSimpleName();
    public static int crashThreshold = 2;
    private static AppRestartManager instance;
    private boolean safeModeEnabled;
    private int safeModeCrashCount;
    private int crashCount;

    public static AppRestartManager getInstance() {
        if (instance == null) {
            instance = new AppRestartManager();
        }
        return instance;
    }

    private AppRestartManager() {
    }

    public void init() {
        // init always turns safe mode on, so crashes count toward the safe-mode counter until
        // setSafeModeEnabled(false) is called.
        safeModeEnabled = true;
        safeModeCrashCount = SpUtil.getData("key_safe_mode_crash_count", 0);
        crashCount = SpUtil.getData("key_crash_count", 0);
        SLog.d(TAG, "init safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    public void updateCrashCount() {
        // Each counter is written back on every call, so its value is already stored if the
        // process dies right after a crash.
        ++crashCount;
        if (safeModeEnabled) {
            ++safeModeCrashCount;
            SpUtil.putData("key_safe_mode_crash_count", safeModeCrashCount);
        }
        SpUtil.putData("key_crash_count", crashCount);
        SLog.d(TAG, "updateCount safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    public void restart() {
        restartApp(crashCount);
    }

    public void restartApp(int crashCount) {
        SLog.d(TAG, "restartApp crashCount:" + crashCount);
        // Activities are finished first; the relaunch then comes only from the alarm scheduled
        // below.
        ActivityTaskManager.finishAll();
        Context context = ContextUtil.getContext();
        scheduleRestart(context, crashCount);
    }

    // Relaunches JumpActivity shortly after the current process goes down
    public void scheduleRestart(Context context, int crashCount) {
        Intent restartIntent = new Intent(context, JumpActivity.class);
        // The count travels under this extra key. FLAG_CANCEL_CURRENT drops any earlier pending
        // relaunch, so only the newest count is delivered. The alarm fires 500 ms after the
        // current wall-clock time.
        restartIntent.putExtra("extar_restart_crash_count", crashCount);
        PendingIntent intent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
    }

    public boolean isSafeModeEnabled() {
        return safeModeEnabled;
    }

    public void setSafeModeEnabled(boolean safeModeEnabled) {
        this.safeModeEnabled = safeModeEnabled;
    }

    public void resetSafeModeCrashCount() {
        this.safeModeCrashCount = 0;
        SpUtil.remove("key_safe_mode_crash_count");
    }

    public void resetCrashCount() {
        this.crashCount = 0;
        SpUtil.remove("key_crash_count");
    }

    public int getSafeModeCrashCount() {
        return safeModeCrashCount;
    }

    public void setCrashCount(int crashCount) {
        // A positive value is kept in memory only and is not written to SpUtil. Zero or a negative
        // value clears both the field and the stored key through resetCrashCount.
        if (crashCount > 0) {
            this.crashCount = crashCount;
        } else {
            resetCrashCount();
        }
     }
}
