/*
 * Process-wide singleton that builds the bottom tab bar from tab types, relays its clicks to one
 * OnTabClickListener and measures how long the user stays on each tab. The expected order is
 * setBottomTab, addItem for each type, initialise (which attaches the views and registers this
 * manager as the bar's listener), then setDefaultPosition. The default selection reaches
 * onItemClick only if initialise ran first. onItemClick sets the selected title, forwards the type
 * and, when the type changes, reports the time spent on the previous tab.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.renlenor.slog.SLog;

import statistic.report.ReportUtil;

public class BottomTabManager implements BottomTabLayout.OnItemClickListener {

    private Context mContext;
    private BottomTabLayout mBottomTabBar;
    private OnTabClickListener mListener;
    private BottomTabType mCurTabType;
    /**
     * elapsedRealtime stamp of when the current tab became visible; set by setDefaultPosition and
     * on each change of tab type.
     */
    private long mIsVisibleToUserTime;
    private final String TAG = "BottomTabManager";

    /**
     * Holder idiom: the instance is created when getInstance first touches the nested class.
     */
    public static class Holder {
        static BottomTabManager sInstance = new BottomTabManager();
    }

    public static BottomTabManager getInstance() {
        return Holder.sInstance;
    }

    public BottomTabManager setBottomTab(Context context, BottomTabLayout tabLayout) {
        // A null argument keeps any previously set bar and context.
        if (context == null || tabLayout == null) {
            return this;
        }
        this.mBottomTabBar = tabLayout;
        this.mContext = context;
        return this;
    }

    public BottomTabManager addItem(BottomTabType type, boolean animationAble) {
        if (mBottomTabBar != null && mContext != null) {
            mBottomTabBar.addItem(createBottomTabItem(mContext, type, animationAble));
        }
        return this;
    }

    public BottomTabManager setDefaultPosition(BottomTabType type) {
        if (mBottomTabBar != null) {
            mBottomTabBar.setDefaultPosition(type);
            // On a first call, the bar's callback only records the type because mCurTabType is
            // still null, and the timer starts here.
            mIsVisibleToUserTime = SystemClock.elapsedRealtime();
            mCurTabType = type;
        }
        return this;
    }

    public void initialise() {
        if (mBottomTabBar != null && mContext != null) {
            mBottomTabBar.initialise();
            mBottomTabBar.setOnItemClickListener(this);
        }
    }

    public void checkBottomTab(BottomTabType type) {
        if (mBottomTabBar != null) {
            mBottomTabBar.checkItem(type);
        }
    }

    public BottomTabItem getBottomTabItem(BottomTabType type) {
        return mBottomTabBar == null ? null : mBottomTabBar.getBottomTabItem(type);
    }

    public void setRedDotVisibility(BottomTabType type, int visibility) {
        if (mBottomTabBar != null) {
            mBottomTabBar.setDotVisibility(type, visibility);
        }
    }

    public void cancelAnimation() {
        if (mBottomTabBar != null) {
            mBottomTabBar.cancelAnimation();
        }
    }

    public void setPop(BottomTabType type, int count) {
        if (mBottomTabBar != null) {
            mBottomTabBar.setPop(type, count);
        }
    }

    public void setTabClickable(boolean clickable) {
        if (mBottomTabBar != null) {
            mBottomTabBar.setTabClickable(clickable);
        }
    }

    private BottomTabItem createBottomTabItem(Context context, BottomTabType type, boolean animationAble) {
        BottomTabItem item = new BottomTabItem(context);
        item.setAnimationAble(animationAble);
        // HOME and any type without its own case produce a HOME tab.
        switch (type) {
            case SMALL_VIDEO:
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_small_video))
                        .setTitle(BottomTabType.SMALL_VIDEO.unSelectText)
                        .setType(BottomTabType.SMALL_VIDEO);
                break;
            case PERSON:
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_person))
                        .setTitle(BottomTabType.PERSON.unSelectText)
                        .setType(BottomTabType.PERSON);
                break;
            case HOME:
            default:
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.selector_tab_home))
                        .setTitle(BottomTabType.HOME.unSelectText)
                        .setType(BottomTabType.HOME);
                break;
        }
        return item;
    }

    @Override
    public void onItemClick(BottomTabItem item) {
        if (item != null) {
            // The new tab gets its selected title here, while BottomTabLayout resets the outgoing
            // tab to its unselected title.
            item.setTitle(item.getType().selectText);
            if (mListener != null) {
                mListener.onTabClick(item.getType());
            }
            // A first selection or a repeat of the same type only records the type and leaves the
            // timer running.
            if (mCurTabType == null || mCurTabType == item.getType()) {
                mCurTabType = item.getType();
                return;
            }
            // Stay time is in milliseconds: 12500 ms is logged as 12 seconds by integer division,
            // but is reported as "12500".
            long stayTime = SystemClock.elapsedRealtime() - mIsVisibleToUserTime;
            mIsVisibleToUserTime = SystemClock.elapsedRealtime();
            SLog.d(TAG, mCurTabType.unSelectText + "，tab 停留时长  = " + stayTime / 1000);
            // Only leaving SMALL_VIDEO sends a duration report; every other tab is only logged.
            switch (mCurTabType) {
                case SMALL_VIDEO:
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setPvId(null);
                    reportInfo.setChannel("200");
                    reportInfo.setDuration(String.valueOf(stayTime));
                    reportInfo.setTab("2");
                    ReportUtil.reportTabDuration(reportInfo);
                    break;
                default:
                    break;
            }
            mCurTabType = item.getType();
        }
    }

    public BottomTabType getCurTabType() {
        return mCurTabType;
    }

    public boolean isLeaveHome() {
        // False before any tab has been selected, because mCurTabType is still null.
        return mCurTabType != null && mCurTabType != BottomTabType.HOME;
    }

    @Override
    public void onRepeatClick(BottomTabItem item) {
        if (mListener != null) {
            mListener.onRepeatClick(item.getType());
        }
    }

    public void onDestroy() {
        // The singleton lives on with its current type and timer, and calls that need the bar do
        // nothing until setBottomTab runs again.
        mListener = null;
        mBottomTabBar = null;
        mContext = null;
    }

    public BottomTabManager setOnTabClickListener(OnTabClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnTabClickListener {

        void onTabClick(BottomTabType type);

        void onRepeatClick(BottomTabType type);
    }
}
