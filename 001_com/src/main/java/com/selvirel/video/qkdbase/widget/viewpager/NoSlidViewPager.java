/*
 * A view pager whose swiping can be switched off. While isCanSlid is false, touch handling and
 * interception both return false, so drags never change the page.
 */
package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidViewPager extends ViewPagerFixed {

    /**
     * Starts false, so swiping stays off until setCanSlid(true) is called.
     */
    public boolean isCanSlid;

    public NoSlidViewPager(Context context) {
        super(context);
    }

    public NoSlidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlid(boolean canSlid) {
        isCanSlid = canSlid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanSlid) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanSlid) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
