/*
 * One bottom-navigation tab: an icon, a title, a numeric badge and a dot inflated into a
 * RelativeLayout, with chainable setters used while building the bar. Selection is shown through
 * the selected state of the icon and title, so selector drawables and colors change their look. On
 * a repeat click, startAnimation spins the icon and posts the item itself as a Runnable.
 * cancelAnimation and run share two flags, so the spin stops only after the load has finished and
 * the minimum spin time has passed.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.DotView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomTabItem extends RelativeLayout implements Runnable {

    private BottomTabType mType;
    private ImageView mIconImg;
    private TextView mTextTv, mPopTv;
    private DotView mDotView;
    /**
     * Index in the owning bar, assigned by BottomTabLayout.initialise and compared there to detect
     * repeat clicks.
     */
    private int mPosition;

    /**
     * Minimum spin time in milliseconds, which is two of the 800 ms turns set below.
     */
    private static final int ANIMATION_DURATION = 1600;
    private RotateAnimation mAnimation;
    private boolean mAnimationAble;
    /**
     * Set when cancelAnimation reports that loading is done; cleared on each new start.
     */
    private boolean mIsDataLoadFinish;
    /**
     * Set by run once the minimum spin time has elapsed; cleared on each new start.
     */
    private boolean mIsRunnableCanceled;

    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation_item, this, true);
        mIconImg = findViewById(R.id.navigation_item_img);
        mTextTv = findViewById(R.id.navigation_item_tv);
        mPopTv = findViewById(R.id.navigation_item_pop);
        mDotView = findViewById(R.id.navigation_item_dot);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public BottomTabItem setIcon(Drawable res) {
        mIconImg.setImageDrawable(res);
        return this;
    }

    public BottomTabItem setTitle(String text) {
        mTextTv.setText(text);
        return this;
    }

    public BottomTabItem setType(BottomTabType type) {
        this.mType = type;
        return this;
    }

    public BottomTabType getType() {
        return mType;
    }

    public BottomTabItem setPop(int count) {
        mPopTv.setVisibility(VISIBLE);
        String pop;
        // 150 shows "99+", a negative count hides the badge, and 0 through 99 show the number
        // itself, including a visible "0".
        if (count > 99) {
            pop = "99+";
        } else if (count < 0) {
            pop = "0";
            mPopTv.setVisibility(GONE);
        } else {
            pop = String.valueOf(count);
        }
        mPopTv.setText(pop);
        return this;
    }

    public void select() {
        mIconImg.setSelected(true);
        mTextTv.setSelected(true);
    }

    public void unSelect() {
        mIconImg.setSelected(false);
        mTextTv.setSelected(false);
    }

    /**
     * Source-retained marker, so lint accepts only VISIBLE or GONE for the visibility setters
     * below.
     */
    @IntDef({View.VISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {

    }

    public void setPopVisibility(@Visibility int visibility) {
        mPopTv.setVisibility(visibility);
    }

    public void setDotVisibility(@Visibility int visibility) {
        mDotView.setVisibility(visibility);
    }

    public BottomTabItem setAnimationAble(boolean animationAble) {
        this.mAnimationAble = animationAble;
        return this;
    }

    public void startAnimation() {
        // Only a selected tab with animation enabled spins; otherwise the call does nothing.
        if (mIconImg.isSelected() && mAnimationAble) {
            mIsDataLoadFinish = false;
            mIsRunnableCanceled = false;
            if (mAnimation == null) {
                // Built once and reused: a full turn around the icon's centre, repeated until
                // cancelled.
                mAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            LinearInterpolator lin = new LinearInterpolator();
            mAnimation.setInterpolator(lin);
            mAnimation.setDuration(800);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setFillAfter(true);
            mAnimation.setStartOffset(10);
            mIconImg.startAnimation(mAnimation);

            // Removing the pending post first keeps a single timer when the tab is tapped again
            // mid-spin, so the 1600 ms window restarts from the latest tap.
            removeCallbacks(this);
            postDelayed(this, ANIMATION_DURATION);
        }
    }

    public void cancelAnimation() {
        if (mAnimationAble) {
            mIsDataLoadFinish = true;
            // Stops at once only if the minimum time has already passed. If loading ends 500 ms
            // after the start, run stops the spin at 1600 ms instead.
            if (mIsRunnableCanceled) {
                cancelAnimationImmediately();
            }
        }
    }

    public void cancelAnimationImmediately() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    @Override
    public void run() {
        // If loading ends at 3000 ms, this call at 1600 ms only sets the flag, and cancelAnimation
        // stops the spin later.
        mIsRunnableCanceled = true;
        if (mIsDataLoadFinish) {
            cancelAnimationImmediately();
        }
    }
}
