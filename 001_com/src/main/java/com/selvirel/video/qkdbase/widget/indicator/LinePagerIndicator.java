/*
 * Keeps the last scroll position and offset, and the title bounds CommonNavigator sends after each
 * layout; every change invalidates, and onDraw works out the line from these values. Selection and
 * scroll-state callbacks do nothing, so the scroll position alone places the line. Until setColors
 * is called the paint keeps its default colour.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.selvirel.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom under the current title's text. While the pager scrolls it slides
 * and stretches from one title to the next; with several colours it also blends between the
 * colours of the two pages.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final List<Rect> titleBounds = new ArrayList<>();
    private List<Integer> colors;
    private float lineHeight;
    private float roundRadius;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // A 3 dp line with a radius of half its height gets fully rounded ends.
        lineHeight = ScreenUtil.dp2px(3);
        roundRadius = lineHeight / 2;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first bounds arrive or while the position lies outside them.
        if (titleBounds.isEmpty() || position < 0 || position >= titleBounds.size()) {
            return;
        }
        Rect current = titleBounds.get(position);
        // On the last title next is the same rect, so the line stays where it is.
        Rect next = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1));
        // Example: current 100 to 160, next 200 to 300, offset 0.5 gives left 150 and right 230.
        float left = current.left + (next.left - current.left) * positionOffset;
        float right = current.right + (next.right - current.right) * positionOffset;
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        if (colors != null && !colors.isEmpty()) {
            // Colours cycle by page: with two colours, position 1 blends from the second colour to
            // the first.
            int from = colors.get(Math.abs(position) % colors.size());
            int to = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) EVALUATOR.evaluate(positionOffset, from, to));
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds.clear();
        // The bounds are copied into this view's own list, so the list passed in is not kept.
        this.titleBounds.addAll(titleBounds);
        invalidate();
    }
}
