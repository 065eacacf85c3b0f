/*
 * Drags a floating view with the finger and, on release, animates it to the nearer left or right
 * edge while keeping gaps from the top and bottom, then saves the final spot in preferences under
 * keys suffixed with the tag. onTouch tracks raw finger points in lastX/lastY, moves the view
 * through updateViewPosition during a drag, and on ACTION_UP computes indexX/indexY before calling
 * upDataViewAnimation. The animation's end listener makes indexX/indexY the real position and
 * stores them. Positions go to the WindowManager params when both were supplied, or else to a
 * FrameLayout left and bottom margin, so y counts up from the bottom.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.SpUtil;

/**
 * 悬浮控件的touch事件，松手后回弹到屏幕左右边缘，位置按tag保存
 */
public class CustomFloatTouchListener extends FloatTouchListener {

    /**
     * These fields hide the base class's same-named ones, and the base's private helpers keep
     * using their own copies, so this class supplies its own touch, animation and position methods
     * that read these.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Suffix for the saved-position keys, so differently tagged floats keep separate spots; it
     * stays 3 until setTag is called.
     */
    private int tag = 3;

    int screenWidth;
    int screenHeight;
    int statusHeight;
    int spaceX;
    int spaceYTop;
    int spaceYBottom;
    int homeRedY;

    public CustomFloatTouchListener(Context context) {
        super(context);
        initListener(context);
    }

    public CustomFloatTouchListener(Context context, WindowManager.LayoutParams wmParams) {
        super(context, wmParams);
        this.mWmParams = wmParams;

        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initListener(context);
    }

    /**
     * 设置屏幕左右剩余空间
     *
     * @param spaceX
     */
    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    /**
     * 设置屏幕底部剩余空间
     *
     * @param spaceY
     */
    public void setSpaceBottomY(int spaceY) {
        this.spaceYBottom = spaceY;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Runs from both constructors and sets a 15dp side gap, 30dp top and bottom gaps and a 165dp
     * right-side floor; statusHeight is fixed at 0, and later calls to setSpaceX or
     * setSpaceBottomY overwrite these defaults.
     */
    private void initListener(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        statusHeight = 0;
        spaceX = ScreenUtil.dp2px(context, 15);
        spaceYBottom = spaceYTop = ScreenUtil.dp2px(context, 30);
        homeRedY = ScreenUtil.dp2px(context, 165);
    }

    //坐标
    int lastX;
    int lastY;
    //点击事件
    boolean click = false;
    /**
     * isMove becomes true only when one event lands more than 5 px from the previous one, which
     * separates a drag from a tap.
     */
    boolean isMove = false;
    /**
     * Set by setMoveScreenHeight(View, boolean); when true, a snap to the right side is kept at or
     * above homeRedY.
     */
    boolean moveTop = false;
    long time;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                click = true;
                time = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                if (mCallBack != null) {//down
                    mCallBack.onTouchDonw();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMove) {//移动
                    // lastX/lastY hold the previous event's point; they are clamped to the screen
                    // and the view is centred there, with y turned into a bottom distance, e.g.
                    // screenHeight 2000, lastY 500 and height 100 give 1450.
                    if (lastX < 0) {
                        lastX = 0;
                    } else if (lastX > screenWidth) {
                        lastX = screenWidth;
                    }
                    if (lastY < 0) {
                        lastY = 0;
                    } else if (lastY > screenHeight) {
                        lastY = screenHeight;
                    }
                    updateViewPosition(v, lastX - v.getWidth() / 2, screenHeight - lastY - v.getHeight() / 2);
                } else {
                    // The move that passes the threshold only sets isMove, and the view starts
                    // following on the next event.
                    if (Math.abs((int) event.getRawX() - lastX) > 5 || Math.abs((int) event.getRawY() - lastY) > 5) {
                        isMove = true;
                    }
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                if (mCallBack != null) {//move
                    mCallBack.onTouchMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCallBack != null) {//up
                    mCallBack.onTouchUp();
                }
                // A press counts as a tap only if it took under 200 ms from down to up and no drag
                // started.
                click = System.currentTimeMillis() - time < 200;
                // performClick runs on every release, drag or not, because onTouch returns true
                // and consumes the events.
                v.performClick();
                if (mCallBack != null) {//click & move
                    //debounce
                    if (click && !isMove) {
                        long currentClickTime = System.currentTimeMillis();
                        // lastClickTime is static, so this 1000 ms debounce is shared by all
                        // instances of this class, and a second tap inside the window is dropped.
                        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentClickTime;
                            mCallBack.onTouchClick();
                        }
                    } else if (isMove) {
                        mCallBack.onTouchMove();
                    }
                }
                if (isMove) {
                    // Snap to the half the finger was released in, e.g. screenWidth 1080, width
                    // 120 and spaceX 45 give indexX 915 on the right and 45 on the left.
                    if (lastX >= screenWidth / 2) {
                        //最终x要去掉自身view宽度
                        indexX = screenWidth - v.getWidth() - spaceX;
                    } else {
                        indexX = spaceX;
                    }
                    // indexY is a bottom distance. A release within spaceYTop plus half the height
                    // of the top pins the view spaceYTop below the top, a release near the bottom
                    // puts it spaceYBottom up, and otherwise its centre stays at finger height;
                    // e.g. screenHeight 2000, height 120, spaceYTop 90 and lastY 100 give 1790.
                    if (lastY - statusHeight < spaceYTop + v.getHeight() / 2) {
                        indexY = screenHeight - spaceYTop - v.getHeight();
                    } else if (lastY - statusHeight > screenHeight - spaceYBottom - v.getHeight() / 2) {
                        indexY = spaceYBottom;
                    } else {
                        indexY = screenHeight - lastY - v.getHeight() / 2;
                    }
                    if (moveTop && indexY < homeRedY && indexX > spaceX) {
                        indexY = homeRedY;
                    }
                    // The offset runs from the finger's last centre to the target, and y is
                    // positive downwards, so it is the current bottom distance minus indexY.
                    upDataViewAnimation(v, indexX + v.getWidth() / 2 - lastX, screenHeight - lastY - indexY - v.getHeight() / 2);
                    // Reset here so the next gesture has to pass the threshold again.
                    isMove = false;
                }
                break;
        }
        return true;
    }

    TranslateAnimation animation;
    int indexX;
    int indexY;

    @Override
    public void upDataViewAnimation(final View v, int x, int y) {
        // indexX/indexY are read when the animation ends and not when it starts, so values changed
        // in between are the ones that get applied and saved.
        animation = new TranslateAnimation(0, x, 0, y);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                updateViewPosition(v, indexX, indexY);
                // With the default tag the keys are read_timer_position_x3 and
                // read_timer_position_y3.
                SpUtil.putData("read_timer_position_x" + tag, indexX);
                SpUtil.putData("read_timer_position_y" + tag, indexY);

                if (mCallBack != null) {
                    mCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    /**
     * x and y become the WindowManager params before the layout is redone, or else the left and
     * bottom margins; the call does nothing if the layout params are not FrameLayout.LayoutParams.
     */
    private void updateViewPosition(View v, int x, int y) {
        if (mWmParams != null && mWindowManager != null) {
            mWmParams.x = x;
            mWmParams.y = y;
            mWindowManager.updateViewLayout(v, mWmParams);
        } else {
            if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.setMargins(x, 0, 0, y);
                v.setLayoutParams(params);
            }

        }
    }


    FloatTouchCallBack mCallBack;

    @Override
    public void setmCallBack(FloatTouchCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public void setMoveScreenHeight(View view, boolean moveTop) {
        this.moveTop = moveTop;
        if (moveTop && indexY < homeRedY && indexX > spaceX) {
            indexY = homeRedY;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            upDataViewAnimation(view, 0, screenHeight - location[1] - view.getHeight() - indexY);
        }
    }

    @Override
    public void setMoveScreenHeight(View view) {
        // Lifts the view to half the screen height when the last indexY is lower. indexY starts at
        // 0, so this also runs before any drag, and an unset indexX is replaced with spaceX.
        if (indexY < screenHeight / 2) {
            if (indexX <= 0) {
                indexX = spaceX;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            indexY = screenHeight / 2;
            upDataViewAnimation(view, 0, screenHeight - location[1] - view.getHeight() - indexY);
        }
    }

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
}
