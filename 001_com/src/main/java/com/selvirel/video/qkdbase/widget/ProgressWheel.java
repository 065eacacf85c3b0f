/*
 * Draws a faint full ring with a white 90-degree arc over it, spinning at a rate tied to real
 * elapsed time rather than to frame count. onSizeChanged works out a centred square box for both
 * arcs. Each onDraw advances the angle by the time since the previous frame and asks for the next
 * frame while the view is visible. onVisibilityChanged clears the frame time, so time spent hidden
 * does not make the arc jump.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a video or an ad loads. It turns only while it is visible.
 */
public class ProgressWheel extends View {

    /** Degrees the arc turns per second. */
    private static final float SPIN_SPEED = 270f;
    private static final float ARC_LENGTH = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke width keeps the stroke inside the view; the larger of the left and top
        // padding is used on all four sides.
        float inset = barPaint.getStrokeWidth() / 2 + Math.max(getPaddingLeft(), getPaddingTop());
        float size = Math.min(w, h);
        float left = (w - size) / 2 + inset;
        float top = (h - size) / 2 + inset;
        // Example with w=100, h=60, no padding, stroke 6px: size 60, inset 3, so the box runs from
        // (23,3) to (77,57), a centred square.
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        // A zero frame time marks the first frame after creation or after becoming visible again,
        // so the angle stays put. Otherwise 16ms at 270°/s adds 4.32°.
        if (lastFrameTime > 0) {
            angle = (angle + SPIN_SPEED * (now - lastFrameTime) / 1000f) % 360;
        }
        lastFrameTime = now;
        // drawArc measures 0° at three o'clock, so subtracting 90 starts the arc at twelve
        // o'clock.
        canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
        // The redraw loop stops once the view is not visible.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            lastFrameTime = 0;
            invalidate();
        }
    }
}
