/*
 * Stand-in for the in-house CPC ad library's tab pager com.elvenor.advlib.__remote__.ui.incite.NoScrollViewPager
 * (its SDK part is not in the tree): a ViewPager that ignores swipes; its page is changed only in code.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
