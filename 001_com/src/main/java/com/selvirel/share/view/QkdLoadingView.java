/*
 * Shows a loading icon that first pops in, scaling from 0 through 1.2 to 1.0 over one second, and
 * then pulses between 1.0 and 1.2 without end. The constructor builds and starts the pop-in set.
 * That set's end listener creates the looping pulse set. Both sets are held in fields so that
 * detach can cancel them. A flag records a pop-in that detach cut short, so the next attach
 * replays the whole sequence.
 */
package com.selvirel.share.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvirel.share.R;

public class QkdLoadingView extends ImageView {

    private AnimatorSet animatorSet;
    private AnimatorSet popInAnimatorSet;
    /**
     * Set only when detach interrupts a running pop-in; the next attach reads it and clears it.
     */
    private boolean restartPopInOnAttach;

    public QkdLoadingView(Context context) {
        this(context, null);
    }

    public QkdLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        setImageResource(R.drawable.icon_qkd_loading);

        // The values 0, 1.2, 1.0 give an overshoot: the icon grows past full size and settles
        // back, on both axes together within the set's 1000 ms.
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0, 1.2f, 1.0f});
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0, 1.2f, 1.0f});

        AnimatorSet animatorSetAll = new AnimatorSet();
        popInAnimatorSet = animatorSetAll;
        animatorSetAll.play(scaleXAnimator1).with(scaleYAnimator1);
        animatorSetAll.setDuration(1000);
        animatorSetAll.start();
        animatorSetAll.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(QkdLoadingView.this, "scaleX", new float[]{1.0f, 1.2f, 1.0f});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(QkdLoadingView.this, "scaleY", new float[]{1.0f, 1.2f, 1.0f});
                // Each pulse cycle goes 1.0 to 1.2 to 1.0 within the 1000 ms set duration and then
                // starts again from 1.0, so the loop runs until it is cancelled.
                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartPopInOnAttach) {
            restartPopInOnAttach = false;
            startLoadingAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popInAnimatorSet != null && popInAnimatorSet.isStarted()) {
            // Listeners are removed before cancel because cancelling an AnimatorSet also reports
            // onAnimationEnd, which would otherwise start the infinite pulse on a detached view.
            popInAnimatorSet.removeAllListeners();
            popInAnimatorSet.cancel();
            restartPopInOnAttach = true;
        }
        // The pulse set is only cancelled here. Attach restarts the animation only through the
        // pop-in flag, which stays false when the pop-in had already finished.
        if (animatorSet != null) {
            this.animatorSet.cancel();
        }
    }
}
