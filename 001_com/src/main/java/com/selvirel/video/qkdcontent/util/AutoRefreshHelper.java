/*
 * Schedules a single delayed automatic feed refresh after the first successful render, gated by
 * A/B test flags, and reports both firing and cancellation. A process-wide instance from
 * getInstance keeps the isFirstRefresh flag and the pending handler between calls.
 * removeAutoRefresh cancels a pending refresh, resetFirstRefresh allows a new one, and removeAds
 * strips items of type 4 from a list.
 */
package com.selvirel.video.qkdcontent.util;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.renlenor.slog.SLog;

import java.util.Iterator;
import java.util.List;

import statistic.report.ReportUtil;

public class AutoRefreshHelper {

    public static final String TAG = "AutoRefresh";
    private boolean isFirstRefresh;
    private WeakHandler handler;

    private static class Holder {
        static AutoRefreshHelper INSTANCE = new AutoRefreshHelper();
    }

    public static AutoRefreshHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void onRenderSuccess(OnAutoFreshListener listener) {
        if (AbTestManager.getInstance().isAutoRefreshNewUser() && !RedDotManager.getInstance().isSameDayAsCache()) { // 旧用户，不刷新
            SLog.d(TAG, "onRenderSuccess isNewUser false");
            return;
        }
        if (!AbTestManager.getInstance().isAutoRefresh()) {
            SLog.d(TAG, "onRenderSuccess isAutoRefresh false");
            return;
        }
        // isFirstRefresh is set below before the stored-flag check, so even when that check
        // returns early, later calls return here until resetFirstRefresh.
        if (isFirstRefresh) {
            SLog.d(TAG, "onRenderSuccess mIsFirstRefresh");
            return;
        }
        isFirstRefresh = true;
        if (AbTestManager.getInstance().isAutoRefreshNewUser()) {
            // In new-user mode the stored flag in SpUtil limits the refresh to one occurrence,
            // even after the in-memory flag is reset.
            if (SpUtil.getData("key_video_auto_refresh", false)) {
                SLog.d(TAG, "onRenderSuccess isRefreshed~~");
                return;
            }
            SpUtil.putData("key_video_auto_refresh", true);
        }
        if (handler == null) {
            handler = new WeakHandler();
        }
        // The interval is in seconds and is multiplied by 1000 for postDelayed, so 5 becomes 5000
        // ms.
        int timeInterval = AbTestManager.getInstance().getAutoRefreshTimeInterval();
        SLog.d(TAG, "onRenderSuccess postDelayed time = " + timeInterval);
        handler.postDelayed(() -> {
            // Clearing the handler on firing makes a later removeAutoRefresh do nothing and send
            // no cancel report.
            handler = null;
            if (listener != null) {
                listener.onAutoRefresh(AbTestManager.getInstance().isAutoRefreshNewUser() || AbTestManager.getInstance().isAutoRefreshRemoveAd());
            }
            ReportUtil.reportAutoRefresh(new ReportInfo().setAction("1").setDuration(String.valueOf(timeInterval)));
        }, timeInterval * 1000);
    }

    public void removeAutoRefresh(String from) {
        // Only a refresh that is still pending is cancelled and reported, with action "0" and the
        // caller's from value.
        if (handler != null) {
            SLog.d(TAG, "removeAutoRefresh ");
            ReportUtil.reportAutoRefresh(new ReportInfo().setAction("0")
                    .setDuration(String.valueOf(AbTestManager.getInstance().getAutoRefreshTimeInterval()))
                    .setFrom(from));
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void removeAds(List<VideoItemModel> list) {
        SLog.d(TAG, "try removeAd");
        if (list == null) {
            return;
        }
        Iterator<VideoItemModel> iterator = list.iterator();
        // Iterator.remove is used so items can be dropped during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (iterator.next().getItemType() == 4) {
                iterator.remove();
            }
        }
    }

    public void resetFirstRefresh() {
        isFirstRefresh = false;
    }

    public interface OnAutoFreshListener {
        void onAutoRefresh(boolean isRemoveAd);
    }
}
