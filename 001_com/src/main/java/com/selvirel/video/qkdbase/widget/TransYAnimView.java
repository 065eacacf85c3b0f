/*
 * Runs a looping 1-second animation of translationY from 0 up 6dp and back. It starts when the
 * view is attached and is cancelled when it is detached.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.selvirel.util.DensityUtil;

/**
 * Intro hint picture that bobs up and down by 6dp, repeating while the view is attached to a
 * window.
 */
public class TransYAnimView extends ImageView {

    private ObjectAnimator mAnimator;

    public TransYAnimView(Context context) {
        this(context, null);
    }

    public TransYAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Built once and reused, so attaching again restarts the same animator.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -DensityUtil.dp2px(6.0F), 0);
            mAnimator.setDuration(1000);
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Prevents a second start if the view is attached again while the animator is still
        // running.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
