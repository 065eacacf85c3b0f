package com.selvirel.video.qkdbase.model;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.SpUtil;

/**
 * What the app knows about the lock-screen video permission, kept in preferences: when the user
 * was last sent to the permission settings, when the lock screen last actually showed, when the
 * status was last checked, and the schedule of the lock-screen tip in the video list.
 * <p>
 * Config status: 1 nothing known yet, 2 checked but the user never went to the settings, 3 the
 * user went to the settings and no lock screen showed since, 4 the lock screen has shown (the
 * permission works).
 */
public class LockScreenAlertConfigModel {

    private static final String SP_KEY = "key_lock_screen_alert_config";
    // A state older than this is overdue: a working lock screen shows at least daily.
    private static final long OVERDUE_PERIOD = 24 * 60 * 60 * 1000L;

    private long gotoSettingTimeStamp;
    private long showLockScreenTimeStamp;
    private long checkStatusTime;
    // -1 until the video list schedules its first tip; see VideoFragment.isTipExpired.
    private long showTipsTimeStamp = -1;

    public static LockScreenAlertConfigModel getModelFromSp() {
        LockScreenAlertConfigModel model = JSONUtils.fromJson(SpUtil.getData(SP_KEY, ""), LockScreenAlertConfigModel.class);
        return model == null ? new LockScreenAlertConfigModel() : model;
    }

    private void saveModelToSp() {
        SpUtil.putData(SP_KEY, JSONUtils.toJson(this));
    }

    public int getConfigStatus() {
        if (showLockScreenTimeStamp > 0 && showLockScreenTimeStamp >= gotoSettingTimeStamp) {
            return 4;
        }
        if (gotoSettingTimeStamp > 0) {
            return 3;
        }
        return checkStatusTime > 0 ? 2 : 1;
    }

    /**
     * True when the lock screen has shown and did so within the last day.
     */
    public boolean isLockScreenOpen() {
        return getConfigStatus() == 4 && !isOpenStatusOverdue();
    }

    /**
     * True when more than a day passed since the user went to the settings.
     */
    public boolean isGotoSettingStatusOverdue() {
        return System.currentTimeMillis() - gotoSettingTimeStamp > OVERDUE_PERIOD;
    }

    /**
     * True when more than a day passed since the lock screen last showed.
     */
    public boolean isOpenStatusOverdue() {
        return System.currentTimeMillis() - showLockScreenTimeStamp > OVERDUE_PERIOD;
    }

    public void updateCheckStatusTime() {
        checkStatusTime = System.currentTimeMillis();
        saveModelToSp();
    }

    public void saveGotoSettingTimeStamp() {
        gotoSettingTimeStamp = System.currentTimeMillis();
        saveModelToSp();
    }

    public void saveShowLockScreenTimeStamp() {
        showLockScreenTimeStamp = System.currentTimeMillis();
        saveModelToSp();
    }

    public long getShowTipsTimeStamp() {
        return showTipsTimeStamp;
    }

    public void saveShowTipsTimeStamp(long showTipsTimeStamp) {
        this.showTipsTimeStamp = showTipsTimeStamp;
        saveModelToSp();
    }
}
