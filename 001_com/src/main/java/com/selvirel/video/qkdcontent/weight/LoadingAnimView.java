/*
 * A tap starts an endless linear spin of the inflated icon, 800 ms per turn, and walks up the
 * parent chain to the first ancestor that implements the nested listener interface, calling its
 * onRetry once. While the spin runs, further taps are ignored, so no second retry can be sent
 * before stopLoading cancels the animator, drops it and sets the icon back upright. Detaching from
 * the window runs stopLoading too, so a reattached view starts still.
 */
package com.selvirel.video.qkdcontent.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvirel.video.qkdcontent.R;

/**
 * The "next batch" button of the album hot list: a tap spins its icon and asks the nearest
 * enclosing OnLoadingAnimListener (the album header) to load again; stopLoading stops the spin
 * when the answer is in.
 */
public class LoadingAnimView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private ObjectAnimator animator;

    public LoadingAnimView(Context context) {
        this(context, null);
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading_anim, this, true);
        iconView = findViewById(R.id.iv_loading_anim);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An infinitely repeating animator stays started until cancelled, so this check swallows
        // taps for the whole wait.
        if (animator != null && animator.isStarted()) {
            return;
        }
        // A fresh animator is built on each accepted tap because stopLoading sets the field to
        // null.
        animator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        OnLoadingAnimListener listener = findListener();
        if (listener != null) {
            listener.onRetry();
        }
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancelling leaves the icon at whatever angle it had reached, so the rotation is reset
        // here.
        iconView.setRotation(0f);
    }

    /**
     * Returns null when no ancestor implements the interface; the icon then spins without a retry
     * being sent.
     */
    private OnLoadingAnimListener findListener() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof OnLoadingAnimListener) {
                return (OnLoadingAnimListener) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    public interface OnLoadingAnimListener {
        void onRetry();
    }
}
