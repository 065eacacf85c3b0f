/*
 * A repeating ValueAnimator moves progress from 0 to 1 every 1200 ms and invalidates the view each
 * frame. dispatchDraw draws the children first, then paints one rectangle over the whole view,
 * shaded with a soft white band shifted by progress. The band appears only between a start and a
 * stop, and only once a size change has built the gradient.
 */
package com.selvirel.video.qkdbase.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A placeholder container that sweeps a light band across its children (grey blocks standing for
 * list rows) while the real content loads. startShimmer starts the sweep, stopShimmer ends it.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final long DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP, drawn on this view's hardware layer, lets the band lighten only pixels the
        // children drew, so empty areas stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void startShimmer() {
        // A second start while the sweep runs is ignored, so no extra animator is created.
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field is what makes dispatchDraw skip the band; the invalidate below
            // redraws the children alone.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is a third of the width and at least 1 px, so the gradient's two points never
        // coincide; CLAMP carries the transparent end colour beyond it.
        float band = Math.max(1, w / 3f);
        gradient = new LinearGradient(0, 0, band, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animator == null || gradient == null) {
            return;
        }
        float band = getWidth() / 3f;
        // The band slides from just left of the view to just right of it: for width 300 the band
        // is 100, the offset is -100 + 400 × progress, and progress 0.5 puts it at 100 to 200.
        matrix.setTranslate(-band + (getWidth() + band) * progress, 0);
        gradient.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends the repeating animator, which would otherwise keep invalidating a
        // detached view.
        stopShimmer();
        super.onDetachedFromWindow();
    }
}
