/*
 * Stand-in for the in-house CPC ad library's banner pager com.elvenor.advlib.__remote__.ui.incite.AutoPlayViewPager
 * (its SDK part is not in the tree): a ViewPager that moves to the next page every 3 seconds while it is attached.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class AutoPlayViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 3000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public AutoPlayViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
