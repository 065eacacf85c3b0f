/*
 * Horizontal tab bar that holds BottomTabItem views, tracks the current one by index and reports
 * changes through OnItemClickListener. addItem only collects items; initialise attaches them with
 * equal widths, assigns each its index as position and wires the click handler. setDefaultPosition
 * or checkItem then pick a tab by type. A click on the current tab reports onRepeatClick and spins
 * its icon, a click on another tab moves the selection and reports onItemClick, and
 * setTabClickable can block both.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvirel.util.ListUtils;

import java.util.ArrayList;

public class BottomTabLayout extends LinearLayout {

    /**
     * Index of the selected tab in mBottomNavigationItems; it starts at 0 and is read directly by
     * onItemClick and checkItem.
     */
    private int mCurPosition;
    private ArrayList<BottomTabItem> mBottomNavigationItems = new ArrayList<>();
    private boolean mTabClickable = true;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {

        void onItemClick(BottomTabItem item);

        void onRepeatClick(BottomTabItem item);
    }

    public BottomTabLayout(Context context) {
        super(context);
    }

    public BottomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout addItem(BottomTabItem item) {
        mBottomNavigationItems.add(item);
        return this;
    }

    public void initialise() {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        // Zero width with weight 1 splits the bar evenly, so three tabs each take a third.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Clearing first lets initialise run again without adding the same views twice.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            final BottomTabItem item = mBottomNavigationItems.get(i);
            // Position equals the list index, which onItemClick and checkItem rely on when they
            // compare or store mCurPosition.
            item.setPosition(i);
            addView(item, params);
            item.setOnClickListener(this::onItemClick);
        }
    }

    public void setDefaultPosition(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < mBottomNavigationItems.size(); i++) {
            BottomTabItem item = mBottomNavigationItems.get(i);
            // Selects the first item of this type and notifies the listener; the previously
            // current item is not unselected here.
            if (item.getType() == type) {
                item.select();
                mCurPosition = i;
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
                break;
            }
        }
    }

    public void onItemClick(View targetView) {
        if (mTabClickable) {
            if (targetView instanceof BottomTabItem) {
                BottomTabItem curItem = mBottomNavigationItems.get(mCurPosition);
                BottomTabItem clickItem = (BottomTabItem) targetView;
                // A repeat tap reports onRepeatClick and spins the icon instead of changing tabs.
                if (mCurPosition == clickItem.getPosition()) {
                    if (mListener != null) {
                        mListener.onRepeatClick(clickItem);
                    }
                    clickItem.startAnimation();
                    return;
                }
                // The outgoing tab's spin is stopped, its selection cleared and its title reset to
                // the unselected text. mCurPosition is updated before the listener runs, so
                // callbacks see the new tab as current.
                curItem.cancelAnimationImmediately();
                curItem.unSelect();
                clickItem.select();
                mCurPosition = clickItem.getPosition();
                curItem.setTitle(curItem.getType().unSelectText);
                if (mListener != null) {
                    mListener.onItemClick(clickItem);
                }
            }
        }
    }

    public void setTabClickable(boolean tabClickable) {
        this.mTabClickable = tabClickable;
    }

    public void cancelAnimation() {
        // Cancels only the current tab's animation, and only when mCurPosition passes
        // ListUtils.isValidIndex.
        if (ListUtils.isValidIndex(mCurPosition, mBottomNavigationItems)) {
            mBottomNavigationItems.get(mCurPosition).cancelAnimation();
        }
    }

    public void checkItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                // Unlike a click, this does not stop the outgoing tab's animation. It also updates
                // mCurPosition only after the listener has been notified.
                BottomTabItem curItem = mBottomNavigationItems.get(mCurPosition);
                curItem.unSelect();
                item.select();
                curItem.setTitle(curItem.getType().unSelectText);
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
                mCurPosition = item.getPosition();
                break;
            }
        }
    }

    public BottomTabItem getBottomTabItem(BottomTabType type) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return null;
        }
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    public void setDotVisibility(BottomTabType type, int visibility) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        // Applies to every item of this type, not just the first.
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                item.setDotVisibility(visibility);
            }
        }
    }

    public void setPop(BottomTabType type, int count) {
        if (mBottomNavigationItems == null || mBottomNavigationItems.isEmpty()) {
            return;
        }
        for (BottomTabItem item : mBottomNavigationItems) {
            if (item.getType() == type) {
                item.setPop(count);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
