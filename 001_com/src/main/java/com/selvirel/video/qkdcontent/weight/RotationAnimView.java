package com.selvirel.video.qkdcontent.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "share to WeChat friends" button of a feed item. startRotation makes it wiggle now and then
 * to draw the eye; the wiggle stops when the view leaves the window.
 */
public class RotationAnimView extends AppCompatTextView {

    private ObjectAnimator animator;

    public RotationAnimView(Context context) {
        this(context, null);
    }

    public RotationAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotation() {
        if (animator != null && animator.isStarted()) {
            return;
        }
        // A short wiggle in the first fifth of each 2.5 s cycle, then rest.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, -12f, 12f, -8f, 8f, 0f, 0f, 0f, 0f, 0f, 0f);
        animator.setDuration(2500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setRotation(0f);
        super.onDetachedFromWindow();
    }
}
