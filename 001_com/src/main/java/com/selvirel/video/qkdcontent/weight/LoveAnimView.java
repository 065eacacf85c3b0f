/*
 * Each startAnim call adds its own ImageView holding a heart drawn from a path, centres it on the
 * touch, then runs a 300 ms overshooting pop from scale 0 to 1 followed by a 450 ms flight that
 * shrinks the heart to 0.3 and fades it out. The view is removed when that sequence ends. Several
 * calls can overlap, since each keeps its own view and animator set.
 */
package com.selvirel.video.qkdcontent.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Overlay of the small-video page that plays the double-tap like: a red heart pops up where the
 * finger touched, then flies to the like button (the anchor) and fades out there. It does not take
 * touches itself.
 */
public class LoveAnimView extends FrameLayout {

    private static final int HEART_SIZE_DP = 90;
    private static final int HEART_COLOR = 0xFFFA2640;

    public LoveAnimView(Context context) {
        this(context, null);
    }

    public LoveAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Plays one heart at the event's screen position. The anchor may be null; the heart then only
     * floats up.
     */
    public void startAnim(TextView anchor, MotionEvent event) {
        if (event == null) {
            return;
        }
        // 90 dp converted to pixels; at density 3 the heart is 270 px square.
        int size = (int) (HEART_SIZE_DP * getResources().getDisplayMetrics().density);
        int[] self = new int[2];
        getLocationOnScreen(self);
        // Raw coordinates are screen-based, so this view's screen offset is subtracted to get
        // local coordinates, then half the size so the heart's centre lands on the finger. For
        // rawX 500, an offset of 0 and size 270, startX is 365.
        float startX = event.getRawX() - self[0] - size / 2f;
        float startY = event.getRawY() - self[1] - size / 2f;

        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(createHeart(size));
        // setX and setY below place the heart in this frame's coordinates, the same space startX
        // and startY were computed in.
        addView(heart, new LayoutParams(size, size));
        heart.setX(startX);
        heart.setY(startY);
        // A small random tilt, as a finger never taps straight.
        heart.setRotation((float) (Math.random() * 40 - 20));

        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(heart, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0f, 1f));
        pop.setInterpolator(new OvershootInterpolator());
        pop.setDuration(300);

        // Default end point is one heart height straight above the start.
        float endX = startX;
        float endY = startY - size;
        // An anchor of width 0 has not been laid out, so its screen location cannot be trusted and
        // the float-up default is kept.
        if (anchor != null && anchor.getWidth() > 0) {
            int[] target = new int[2];
            anchor.getLocationOnScreen(target);
            // The anchor's centre in this frame's coordinates, minus half the heart so the two
            // centres meet; an anchor at screen x 900 and 120 px wide, with offset 0 and size 270,
            // gives endX 825.
            endX = target[0] - self[0] + anchor.getWidth() / 2f - size / 2f;
            endY = target[1] - self[1] + anchor.getHeight() / 2f - size / 2f;
        }
        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(ObjectAnimator.ofFloat(heart, View.X, startX, endX),
                ObjectAnimator.ofFloat(heart, View.Y, startY, endY),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 1f, 0.3f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        fly.setInterpolator(new DecelerateInterpolator());
        // Inside the sequential set this delay holds the heart at full size for 200 ms after the
        // pop, so a full run takes 950 ms.
        fly.setStartDelay(200);
        fly.setDuration(450);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(pop, fly);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so the heart is removed either way and
                // the overlay does not keep old views.
                removeView(heart);
            }
        });
        all.start();
    }

    private static ShapeDrawable createHeart(int size) {
        // A heart in a 100 x 100 box: two lobes on top meeting in a point at the bottom.
        Path path = new Path();
        path.moveTo(50, 92);
        path.cubicTo(10, 62, 0, 40, 0, 28);
        path.cubicTo(0, 12, 12, 2, 27, 2);
        path.cubicTo(38, 2, 46, 8, 50, 18);
        path.cubicTo(54, 8, 62, 2, 73, 2);
        path.cubicTo(88, 2, 100, 12, 100, 28);
        path.cubicTo(100, 40, 90, 62, 50, 92);
        path.close();
        // PathShape scales the 100 x 100 path box to the drawable's bounds, so the heart fills
        // whatever size the ImageView gives it.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(HEART_COLOR);
        drawable.getPaint().setAntiAlias(true);
        // The intrinsic size lets the ImageView measure the drawable at the heart size.
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
