/*
 * Shows a fixed arrow with a hand image that slides down again and again, as a looping scroll
 * hint. The loop starts when the view is attached to a window and is cancelled when it is
 * detached. One animator is built on the first start and reused afterwards. The hand is shown when
 * the animation starts and hidden when it ends; because the animator repeats without end, it ends
 * only through cancel.
 */
package com.selvirel.video.qkdcontent.weight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdcontent.R;

public class ListScrollAnimView extends FrameLayout {

    private ImageView mHandImage;
    private ObjectAnimator mScrollAnimator;

    public ListScrollAnimView(@NonNull Context context) {
        this(context, null);
    }

    public ListScrollAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListScrollAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Both images are built in code. The arrow is 60 by 86 dp and centred horizontally, while the
     * hand sits 28 dp down and 50 dp from the left. The hand is added second, so it draws on top
     * of the arrow.
     */
    private void initViews(Context context) {
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(60.0F), DensityUtil.dp2px(86.0F));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ImageView arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.icon_high_light_video_arrow);
        arrowImage.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = DensityUtil.dp2px(28.0F);
        layoutParams2.leftMargin = DensityUtil.dp2px(50.0F);
        mHandImage = new ImageView(getContext());
        mHandImage.setImageResource(R.drawable.icon_high_light_hand);
        mHandImage.setLayoutParams(layoutParams2);

        addView(arrowImage);
        addView(mHandImage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void startAnimation() {
        if (mScrollAnimator == null) {
            // Start and end values are read from getY once, when the animator is first created,
            // and are reused on every later start. The hand travels 35 dp per cycle.
            mScrollAnimator = ObjectAnimator.ofFloat(mHandImage, "translationY", mHandImage.getY(), mHandImage.getY() + DensityUtil.dp2px(35.0F));
            mScrollAnimator.setDuration(1000);
            mScrollAnimator.setStartDelay(100);
            mScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The animation repeats until cancelled, so onAnimationEnd below runs only after
            // cancel.
            mScrollAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (mHandImage != null) {
                        mHandImage.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mHandImage != null) {
                        // cancel reports onAnimationCancel and then onAnimationEnd, so stopping
                        // the animation hides the hand.
                        mHandImage.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        // isStarted is also true during the 100 ms start delay, so a second call while running or
        // waiting does not restart the cycle.
        if (!mScrollAnimator.isStarted()) {
            mScrollAnimator.start();
        }
    }

    public void stopAnimation() {
        // The animator is kept after cancel, so a later attach starts the same animator again.
        if (mScrollAnimator != null && mScrollAnimator.isStarted()) {
            mScrollAnimator.cancel();
        }
    }
}
