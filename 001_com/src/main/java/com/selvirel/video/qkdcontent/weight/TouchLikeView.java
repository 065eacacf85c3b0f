/*
 * Detects runs of quick taps on a view. Each ACTION_DOWN within 500 ms of the previous one extends
 * a tap count, and from the second tap on every further down is reported to
 * OnTouchContinuousListener. Every event still goes through normal dispatch.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 连续点击自己点赞
 */

public class TouchLikeView extends View {
    /**
     * Maximum gap in ms between downs in one run. Example: downs at 0, 300 and 750 ms give counts
     * 1, 2 and 3, and two callbacks; a down at 1300 ms restarts the count at 1.
     */
    private static final int DOUBLE_TAP_INTERVAL_MS = 500;
    private long lastTapTime = 0;
    private int tapCount = 0;
    private boolean enabled = true;

    public TouchLikeView(Context context) {
        this(context, null);
    }

    public TouchLikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTouchContinuousListener {
        void onContinuousTouch(View view, MotionEvent event);
    }

    private OnTouchContinuousListener listener;

    public void setListener(OnTouchContinuousListener listener) {
        this.listener = listener;
    }

    /**
     * While disabled, downs are not counted, but events still dispatch normally.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTapTime > DOUBLE_TAP_INTERVAL_MS) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = currentTime;
            if (tapCount >= 2) {
                listener.onContinuousTouch(this, event);
            }
        }
        // Always returns the normal dispatch result, so counting never consumes or blocks touches.
        return super.dispatchTouchEvent(event);
    }

    public void resetTaps() {
        // Clears the run, so the next down starts at count 1 however soon it comes.
        tapCount = 0;
        lastTapTime = 0;
    }
}
