/*
 * Keeps the red-dot and badge state for the app's bottom tabs and launcher icon, shared through
 * one lazily created instance. An unread count is stored per member in SpUtil, capped at 99, and
 * can be pushed to the launcher badge. The small-video and home tab dots are shown or hidden
 * through BottomTabManager, gated by the A/B config and by flags persisted in SpUtil. In-memory
 * flags make sure some reports and writes happen only once per instance. Each show or hide also
 * sends a ReportUtil red-dot event.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.text.SimpleDateFormat;
import java.util.Date;

import statistic.report.ReportUtil;

public class RedDotManager {

    /**
     * Key suffix used while logged out, so every logged-out session shares one set of stored
     * values.
     */
    private final String defaultMemberId;
    /**
     * Guards markSmallDotShown so its report and persisted write happen at most once per instance.
     */
    private boolean introSmallDotShown;
    /**
     * Reflects only the latest showSmallVideoRedDot call: true when that call decided not to show
     * the dot.
     */
    private boolean smallVideoDotHidden;
    /**
     * Set on the first hideHomeRedDot that acts; later calls do nothing for this instance.
     */
    private boolean mainDotShown;
    private boolean reportPending;
    private boolean dotPending;

    public RedDotManager() {
        defaultMemberId = "1234567890";
    }

    public static RedDotManager getInstance() {
        return RedDotManagerHolder.instance;
    }

    public String getMemberIdOrDefault() {
        return AccountUtil.getInstance().isLogin() ? AccountUtil.getInstance().getUser().getMemberId() : defaultMemberId;
    }

    public void saveMount(int mount) {
        // Clamps only the upper end, e.g. 150 is stored as 99 and 42 as 42; negative values pass
        // through unchanged.
        int m = Math.min(mount, 99);
        SpUtil.putData("red_dot_mount_" + getMemberIdOrDefault(), m);
    }

    public int loadMount() {
        // Returns 0 when nothing has been saved yet for the current member.
        return SpUtil.getData("red_dot_mount_" + getMemberIdOrDefault(), 0);
    }

    /**
     * Shows the stored count on the launcher icon after it grew; a zero count is left alone.
     */
    public void notifyCountChanged() {
        // Negative stored counts are skipped too, because only count > 0 reaches BadgeUtil.
        int count = loadMount();
        if (count > 0) {
            BadgeUtil.setBadgeCount(ContextUtil.getContext(), count, IconConfigModel.getAppLauncherIcon(), true);
        }
    }

    public void clearResetTimestamp() {
        // -1 is also loadResetTimestamp's default, so a cleared timestamp and one that was never
        // saved read the same.
        SpUtil.putData("red_dot_last_timestamp_when_reset_mount_" + getMemberIdOrDefault(), -1L);
    }

    public void saveResetTimestamp() {
        // Epoch milliseconds, in the same unit loadResetTimestamp returns.
        SpUtil.putData("red_dot_last_timestamp_when_reset_mount_" + getMemberIdOrDefault(), System.currentTimeMillis());
    }

    public long loadResetTimestamp() {
        return SpUtil.getData("red_dot_last_timestamp_when_reset_mount_" + getMemberIdOrDefault(), -1L);
    }

    public void showSmallVideoRedDot() {
        // Cleared first so the flag reflects only this call's result.
        smallVideoDotHidden = false;
        if (shouldShowSmallDot()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.VISIBLE);
        } else {
            // The tab's visibility is not touched here; only the flag records that the dot was not
            // shown.
            smallVideoDotHidden = true;
        }
    }

    public boolean getSmallVideoDotHidden() {
        return smallVideoDotHidden;
    }

    public boolean getReportPending() {
        return reportPending;
    }

    public void setReportPending(boolean reportPending) {
        this.reportPending = reportPending;
    }

    public void reportPendingFrom4() {
        if (reportPending) {
            // The flag is not cleared here, so each call while it is true sends another report.
            ReportUtil.reportRedDot(new ReportInfo().setFrom("4").setType("1").setAction("2"));
        }
    }

    public void markSmallDotShown() {
        if (!introSmallDotShown) {
            // Checked before the persisted flag is written, because once the flag is set, case 1
            // of shouldShowSmallDot returns false.
            if (shouldShowSmallDot()) {
                ReportUtil.reportRedDot(new ReportInfo().setFrom("2").setType("1").setAction("2"));
            }
            // Written whether or not the report went out, which stops the small dot from showing
            // again, even after a restart.
            SpUtil.putData("key_intro_small_red_dot_showed", true);
            introSmallDotShown = true;
        }
    }

    /**
     * Config absent gives false, value 0 gives false, value 1 gives true until
     * key_intro_small_red_dot_showed is stored, and any other value gives false.
     */
    private boolean shouldShowSmallDot() {
        boolean result = false;
        AbTestConfig config = AbTestManager.getInstance().getConfig();
        if (config == null) {
            return false;
        }
        switch (config.getSmallVideoRedDot()) {
            case 0:
                result = false;
                break;
            case 1:
                boolean isShow = SpUtil.getData("key_intro_small_red_dot_showed", false) ? false : true;
                result = isShow;
                break;
            default:
                break;
        }
        return result;
    }

    private long currentHourIndex() {
        // Whole hours since the epoch, e.g. 7,200,000 ms / 1000 / 60 / 60 = 2.
        return System.currentTimeMillis() / 1000 / 60 / 60;
    }

    public void showHomeRedDot() {
        // Shown only when the cold start was today, the home-dot experiment is on and the dot has
        // never been dismissed.
        if (isSameDayAsCache() && AbTestManager.getInstance().isHomeRedDot() && !SpUtil.getData("key_intro_main_red_dot", false)) {
            ReportUtil.reportRedDot(new ReportInfo().setFrom("1").setType("1").setAction("1"));
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, View.VISIBLE);
        }
    }

    public void hideHomeRedDot() {
        if (AbTestManager.getInstance().isHomeRedDot()
                && !mainDotShown) {
            mainDotShown = true;
            ReportUtil.reportRedDot(new ReportInfo().setFrom("1").setType("1").setAction("2"));
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.HOME, View.GONE);
            // Persisting the dismissal keeps showHomeRedDot from showing the dot again in later
            // sessions.
            SpUtil.putData("key_intro_main_red_dot", true);
        }
    }

    // Whether the cached cold start time falls on today's date.
    public boolean isSameDayAsCache() {
        // Stays false on any failure, such as a missing or unparsable cold start time, so failures
        // count as a different day.
        boolean isSameDay = false;
        try {
            String dateTime = ColdStartCacheManager.getInstance().getColdStartTime();

            // The cached time must use this full pattern; both values are reduced to an 8-digit
            // yyyyMMdd number in the default time zone and compared as longs.
            SimpleDateFormat fullFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

            long currentTime = System.currentTimeMillis();

            long currentDate = Long.parseLong(dateFormatter.format(new Date(currentTime)));
            long oldDate = Long.parseLong(dateFormatter.format(fullFormatter.parse(dateTime)));

            isSameDay = currentDate == oldDate;
        } catch (Throwable ignored) {
        }
        return isSameDay;
    }
    
    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class RedDotManagerHolder {
        private static final RedDotManager instance = new RedDotManager();
    }
}
