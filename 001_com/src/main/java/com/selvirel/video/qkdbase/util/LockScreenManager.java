package com.selvirel.video.qkdbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.LockScreenConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicReference;

import statistic.report.ReportUtil;

/**
 * Registers one receiver for screen events. Screen-on may open the lock screen video page within a
 * daily limit, screen-off opens the single-pixel activity, and user-present posts the permanent
 * notification.
 */
public class LockScreenManager {
    private final String logTag = "--LockScreenManager--";
    private boolean enabled = false;
    private BroadcastReceiver screenReceiver;
    private Context context;
    /**
     * The daily limit is cached across receiver calls and loaded from SharedPreferences when first
     * needed. It is guarded by limitLock.
     */
    private static AtomicReference<DailyLimitModel> lockScreenLimit = null;
    private static Object limitLock = new Object();

    public LockScreenManager() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                try {
                    String action = intent.getAction();
                    Log.e("--show--", "LockScreenManager--onReceive--" + action);
                    if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                        // The single-pixel activity is closed first, whether or not the lock
                        // screen is shown.
                        KeepAppLiveStrategyManager.getInstance().updateSinglePixelActivity(false);
                        boolean enabled = SpUtil.getData("lock_screen", true);
                        if (enabled) {
                                //加上次数限制判断
                            synchronized (limitLock) {
                                // Reloads here after resetLimitCache has cleared the cache.
                                if (lockScreenLimit == null || lockScreenLimit.get() == null) {
                                    lockScreenLimit = new AtomicReference<>(DailyLimitModel
                                            .getModelFromSp("key_lock_screen_limit"));
                                }
                                // Skips and reports action "2" once today's quota is used up, or
                                // when the limit is zero or negative.
                                if (lockScreenLimit.get().getDailyCurrentUsedAmount() >= lockScreenLimit.get().getDailyLimit() || lockScreenLimit.get().getDailyLimit() <= 0) {
                                    ReportUtil.reportLockScreen(new ReportInfo().setAction("2").setDuration("0"));
                                    return;
                                }
                                AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
                                if (null != abTestConfig) {
                                    LockScreenConfig config = abTestConfig.getLockScreenConfig();
                                    int videoExposureCount = LockScreenAmountUtil.getVideoExposureCount();
                                    int lockScreenExposureCount = LockScreenAmountUtil.getLockScreenVideoExposureCount();
                                    // Skips and reports "3" when at least one exposure threshold
                                    // is positive and both counts have reached their thresholds. A
                                    // zero threshold always counts as reached: thresholds 10 and 0
                                    // with 12 video exposures skip.
                                    if (null != config && (config.getVideoExposure() > 0 || config.getLockScreenVideoExposure() > 0)
                                            && videoExposureCount >= config.getVideoExposure()
                                            && lockScreenExposureCount >= config.getLockScreenVideoExposure()) {
                                        ReportUtil.reportLockScreen(new ReportInfo().setAction("3").setDuration("0"));
                                        return;
                                    }
                                }
                            }
                            Log.e("--show--", "LockScreenManager--onReceive--");
                            try {
                                LockScreenAlertConfigModel.getModelFromSp().saveShowLockScreenTimeStamp();
                                Router.build("qkan://app/lock_screen_video_activity")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                        .go(LockScreenManager.this.context);
                            } catch (Exception ignore) {

                            }
                            // The cache may have been reset since the check above, hence the null
                            // checks. The use is counted even if routing threw.
                            synchronized (limitLock) {
                                if (lockScreenLimit != null && lockScreenLimit.get() != null) {
                                    lockScreenLimit.get().increaseUsedAmount();
                                    lockScreenLimit.get().saveModelToSp("key_lock_screen_limit");
                                }
                            }
                        } else {
                            ReportUtil.reportLockScreen(new ReportInfo().setAction("1").setDuration("0"));
                        }
                    } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                        KeepAppLiveStrategyManager.getInstance().updateSinglePixelActivity(true);
                    } else {
                        KeepAppLiveStrategyManager.getInstance().startPermanentNotification();
                    }
                } catch (Exception ignored) {

                }
            }
        };
    }

    public static LockScreenManager getInstance() {
        return LockScreenManagerHolder.INSTANCE;
    }

    /**
     * Keeps the context used for routing from the receiver.
     */
    public void initialize(Context context) {
        this.context = context;
        registerScreenReceiver(context);
    }

    public void release() {
    }

    /**
     * Forces the next screen-on to reload the limit from SharedPreferences.
     */
    public static void resetLimitCache() {
        synchronized (limitLock) {
            lockScreenLimit = null;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Screen on/off broadcasts reach only receivers registered at runtime. The switches are read
     * once here, so a later reloadSwitches does not change which actions arrive.
     */
    private void registerScreenReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            if (KeepAppLiveStrategyManager.getInstance().isSwitchEnabled(KeepAppLiveStrategyManager.SWITCH_SINGLE_PIXEL)) {
                filter.addAction(Intent.ACTION_SCREEN_OFF);
            }
            if (KeepAppLiveStrategyManager.getInstance().isSwitchEnabled(KeepAppLiveStrategyManager.SWITCH_PERMANENT_NOTIFICATION)) {
                filter.addAction(Intent.ACTION_USER_PRESENT);
            }
            context.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    private static class LockScreenManagerHolder {
        private static final LockScreenManager INSTANCE = new LockScreenManager();
    }
}
