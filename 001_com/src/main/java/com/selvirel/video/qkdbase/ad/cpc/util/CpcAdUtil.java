/*
 * Static helpers for CPC ad placements. Placement-to-pool mapping goes through CpcAdPoolManager2
 * constants and sizes, and cold-start values are read from ColdStartCacheManager. refreshAds
 * resets daily load counters, re-initialises the pool and preloads, in that order. The two bind
 * methods install touch listeners that report tap coordinates and slot size to a MaterialAdapter
 * on finger release.
 */
package com.selvirel.video.qkdbase.ad.cpc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elvenor.advlib.core.MaterialAdapter;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;

import java.util.HashMap;
import java.util.Map;

public class CpcAdUtil {

    /**
     * Maps a placement to its pool: both video-end placements share one pool and every unlisted
     * placement falls to the default pool. Switching on a null enum throws NullPointerException.
     */
    public static int getPlotPoolType(AdConstants.AdPlot plot) {
        int type;
        switch (plot) {
            case VIDEO_DETAIL:
                type = CpcAdPoolManager2.POOL_VIDEO_DETAIL;
                break;
            case VIDEO_END_DETAIL:
            case VIDEO_END_FEED:
                type = CpcAdPoolManager2.POOL_VIDEO_END;
                break;
            default:
                type = CpcAdPoolManager2.POOL_DEFAULT;
        }
        return type;
    }

    /**
     * How many ads the CPC pool keeps for a placement.
     */
    public static int getPoolSize(AdConstants.AdPlot plot) {
        // Goes through getPlotPoolType, so any placement that maps to the default pool gets
        // feedPoolSize.
        switch (getPlotPoolType(plot)) {
            case CpcAdPoolManager2.POOL_VIDEO_DETAIL:
                return CpcAdPoolManager2.detailPoolSize;
            case CpcAdPoolManager2.POOL_VIDEO_END:
                return CpcAdPoolManager2.endPoolSize;
            default:
                return CpcAdPoolManager2.feedPoolSize;
        }
    }

    /**
     * Registration time of the user ("yyyy-MM-dd HH:mm:ss" from the cold start), sent with CPC ad
     * requests.
     */
    public static String getRegisterTime() {
        return ColdStartCacheManager.getInstance().getRegisterTime();
    }

    public static String getColdStartData() {
        return ColdStartCacheManager.getInstance().getCpcData();
    }

    /**
     * Resets the daily load counters first, then re-initialises the pool with this activity and
     * the flag false, then asks AdManager2 to preload.
     */
    public static void refreshAds(Activity activity) {
        AdUtil.resetLoadTimesIfNewDay();
        CpcAdPoolManager2.getInstance().init(activity, false);
        AdManager2.getInstance().preloadAds();
    }

    /**
     * Scans the full installed-package list linearly; returns false for an empty name or when no
     * Context is available.
     */
    public static boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            Context context = ContextUtil.getContext();
            if (context != null) {
                for (PackageInfo info : AppUtil.getInstalledPackages(context)) {
                    if (TextUtils.equals(info.packageName, packageName)) {
                        installed = true;
                        break;
                    }
                }
            }
        }
        return installed;
    }

    /**
     * Reports raw screen coordinates with the whole screen size as the slot size, unlike
     * bindClickReport, which uses the slot view's size. setOnTouchListener replaces any listener
     * already on the view.
     */
    public static void bindRawClickReport(MaterialAdapter adapter, View targetView) {
        if (adapter == null || targetView == null) {
            return;
        }
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release is reported, so each tap yields one report.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int width = ScreenUtil.getScreenWidth();
                    int height = ScreenUtil.getScreenHeight();
                    Log.d("CpcAdClickReport", String.format("getX = %s, getY = %s, width = %s, height = %s", x, y, width, height));
                    Map<String, Integer> eventData = new HashMap<>();
                    eventData.put("down_x", x);
                    eventData.put("down_y", y);
                    eventData.put("slot_x", width);
                    eventData.put("slot_y", height);
                    adapter.onClickedReportWithPosition(eventData);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Reports a tap in coordinates relative to the target's parent, with slotView's size read at
     * touch time. A negative position leaves item_position out of the report.
     */
    public static void bindClickReport(MaterialAdapter adapter, View targetView, View slotView, int position) {
        if (adapter == null || slotView == null || targetView == null) {
            return;
        }
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = 0;
                    int y = 0;
                    // MotionEvent getX/getY are relative to targetView. When the view has a
                    // positive left offset, its left and top and the parent's top are added. A
                    // ConstraintLayout or missing parent contributes 0. Example: getX 10, getY 5,
                    // left 20, top 30, parent top 100 gives x 30, y 135.
                    if (targetView.getLeft() > 0) {
                        float top = targetView.getParent() == null ? 0 : targetView.getParent() instanceof ConstraintLayout
                                ? 0
                                : ((View) targetView.getParent()).getTop();
                        x = (int) (event.getX() + targetView.getLeft());
                        y = (int) ((event.getY() + targetView.getTop()) + top);
                    } else {
                        // With left at 0 or less, the view-local coordinates are sent unchanged.
                        x = (int) event.getX();
                        y = (int) event.getY();
                    }
                    int width = slotView.getWidth();
                    int height = slotView.getHeight();
                    Log.d("CpcAdClickReport", String.format("getX = %s, getY = %s, width = %s, height = %s, itemPosition = %s", x, y, width, height, position));
                    Map<String, Integer> eventData = new HashMap<>();
                    eventData.put("down_x", x);
                    eventData.put("down_y", y);
                    eventData.put("slot_x", width);
                    eventData.put("slot_y", height);
                    if (position >= 0) {
                        eventData.put("item_position", position);
                    }
                    adapter.onClickedReportWithPosition(eventData);
                }
                return false;
            }
        });
    }

    public static void noop() {

    }
}
