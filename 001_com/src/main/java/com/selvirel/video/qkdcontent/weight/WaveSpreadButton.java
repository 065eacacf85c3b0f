/*
 * Three drawing modes share one ValueAnimator that runs a phase from 0 to 1 every 1200 ms and
 * invalidates on each frame; onDraw reads the mode and the phase to draw spreading rings or a
 * turning quarter arc, always together with the disc and the microphone. startWave and
 * showConverting only set the mode and make sure the animator runs, so switching between them
 * keeps the phase going. stopWave acts only in wave mode, so calling it while converting keeps the
 * arc, while resetWave always goes back to idle. The animator is created once on first use and
 * reused afterwards.
 */
package com.selvirel.video.qkdcontent.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round hold-to-talk button of the speech panel. While waving, rings spread out from the button
 * and fade; while converting, an arc turns around it; otherwise it is a plain disc with a
 * microphone.
 */
public class WaveSpreadButton extends View {

    private static final int MODE_NORMAL = 0;
    private static final int MODE_WAVE = 1;
    private static final int MODE_CONVERTING = 2;

    /**
     * One period is one full growth of a ring and one full turn of the arc.
     */
    private static final long WAVE_PERIOD_MS = 1200;
    private static final int WAVE_COUNT = 3;

    /**
     * All shapes share one red; the paints differ in fill or stroke style and width.
     */
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint micPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused by onDraw and drawMicrophone so drawing allocates nothing; each user
     * sets it before drawing with it.
     */
    private final RectF rect = new RectF();

    private int mode = MODE_NORMAL;
    /**
     * Animation phase, 0 to 1 over one wave period.
     */
    private float phase;
    private ValueAnimator animator;

    public WaveSpreadButton(Context context) {
        this(context, null);
    }

    public WaveSpreadButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSpreadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths are given in dp and scaled by density, so density 2 gives 4 px rings and 6
        // px arc.
        float density = getResources().getDisplayMetrics().density;
        discPaint.setColor(0xFFFA2640);
        wavePaint.setColor(0xFFFA2640);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
        arcPaint.setColor(0xFFFA2640);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * density);
        micPaint.setColor(Color.WHITE);
        micPaint.setStrokeCap(Paint.Cap.ROUND);
        micPaint.setStrokeWidth(2 * density);
    }

    /**
     * Starts the spreading rings.
     */
    public void startWave() {
        mode = MODE_WAVE;
        startAnimator();
    }

    /**
     * Stops the rings; the button goes back to the plain disc.
     */
    public void stopWave() {
        if (mode == MODE_WAVE) {
            mode = MODE_NORMAL;
            stopAnimator();
        }
    }

    /**
     * Shows the turning arc while the recording is converted into text.
     */
    public void showConverting() {
        mode = MODE_CONVERTING;
        startAnimator();
    }

    /**
     * Back to the idle disc, whatever was running.
     */
    public void resetWave() {
        mode = MODE_NORMAL;
        stopAnimator();
    }

    private void startAnimator() {
        // Built lazily once; the update listener stores the phase and requests a redraw.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(WAVE_PERIOD_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Skipping start on a running animator keeps the phase continuous, so rings do not jump
        // back to the disc when modes change.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling does not touch the stored phase, so it is cleared here and a redraw shows the
        // idle disc at once.
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The mode is left unchanged on detach, so after reattaching the view draws that mode
        // frozen at its last phase until a start or reset method runs.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 200 x 160 view gives centre (100, 80), maxRadius 80 and a disc of 48, so rings grow
        // from 48 to 80.
        float maxRadius = Math.min(cx, cy);
        float discRadius = maxRadius * 0.6f;

        if (mode == MODE_WAVE) {
            // WAVE_COUNT rings evenly spaced in phase, each growing from the disc to the edge.
            for (int i = 0; i < WAVE_COUNT; i++) {
                // Offsetting each ring by a third of the period keeps them evenly spaced; at phase
                // 0.5 the three rings are at 0.5, 0.833 and 0.167, with alpha 127, 42 and 212,
                // fading as they grow.
                float p = (phase + i / (float) WAVE_COUNT) % 1f;
                wavePaint.setAlpha((int) (255 * (1f - p)));
                canvas.drawCircle(cx, cy, discRadius + (maxRadius - discRadius) * p, wavePaint);
            }
        }
        // The disc is drawn after the rings so it covers their inner edge.
        canvas.drawCircle(cx, cy, discRadius, discPaint);
        if (mode == MODE_CONVERTING) {
            // The arc runs two stroke widths outside the disc; at density 2 that is 12 px beyond
            // the disc radius.
            float r = discRadius + arcPaint.getStrokeWidth() * 2;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            // A 90 degree arc whose start follows the phase, making one full turn per period.
            canvas.drawArc(rect, phase * 360f, 90f, false, arcPaint);
        }
        drawMicrophone(canvas, cx, cy, discRadius);
    }

    private void drawMicrophone(Canvas canvas, float cx, float cy, float discRadius) {
        // The microphone scales with the disc: body width 0.3 and height 0.55 of the disc radius.
        float w = discRadius * 0.3f;
        float h = discRadius * 0.55f;
        micPaint.setStyle(Paint.Style.FILL);
        // Body from 0.7 h above the centre to 0.3 h below, with corner radius w/2 so its ends are
        // fully rounded.
        rect.set(cx - w / 2, cy - h * 0.7f, cx + w / 2, cy + h * 0.3f);
        canvas.drawRoundRect(rect, w / 2, w / 2, micPaint);
        micPaint.setStyle(Paint.Style.STROKE);
        rect.set(cx - w, cy - h * 0.2f, cx + w, cy + h * 0.55f);
        // Android measures angles clockwise from three o'clock, so 0 to 180 draws the lower half,
        // the holder around the body.
        canvas.drawArc(rect, 0f, 180f, false, micPaint);
        // The stem runs from the bottom of the holder arc down to 0.8 h below the centre.
        canvas.drawLine(cx, cy + h * 0.55f, cx, cy + h * 0.8f, micPaint);
    }
}
