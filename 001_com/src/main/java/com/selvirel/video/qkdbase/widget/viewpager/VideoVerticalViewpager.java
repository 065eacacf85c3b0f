package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The small-video pager: pages are stacked vertically and change with an up or down swipe. The
 * touch events are handed to the ViewPager with x and y swapped, and every page is moved from the
 * horizontal into the vertical position before a caller's own PageTransformer runs. Swiping can be
 * switched off with setCanSlid(false).
 */
public class VideoVerticalViewpager extends ViewPager {

    private boolean canSlid = true;

    public VideoVerticalViewpager(Context context) {
        this(context, null);
    }

    public VideoVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, null);
    }

    public void setCanSlid(boolean canSlid) {
        this.canSlid = canSlid;
    }

    /**
     * Wraps the given transformer (null for none) after the vertical placement.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlid) {
            return false;
        }
        try {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlid) {
            return false;
        }
        try {
            return super.onTouchEvent(swapXY(ev));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
