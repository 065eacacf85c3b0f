/*
 * Makes a view draggable: it follows the finger once a move passes 5 px, and on release it glides
 * to the nearer side edge before its position goes to layout and to preferences under fixed keys.
 * onTouch records raw coordinates and reports events. updateViewPosition applies a left and bottom
 * position through WindowManager params or FrameLayout margins. upDataViewAnimation plays a 200 ms
 * translation whose end listener commits indexX/indexY. Those two values persist between calls and
 * feed both setMoveScreenHeight methods, which shift the view vertically after a snap. A
 * FloatTouchCallBack, if one is set, hears down, move, up, click and animation-end events.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.SpUtil;

/**
 * touch事件，自动吸附+回弹
 */
public class FloatTouchListener implements View.OnTouchListener {

    /**
     * Both stay null with the one-argument constructor, which sends every position update to
     * FrameLayout margins.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    public FloatTouchListener(Context context) {
        initListener(context);
    }

    public FloatTouchListener(Context context, WindowManager.LayoutParams wmParams) {
        mWmParams = wmParams;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initListener(context);
    }

    /**
     * Screen size and gaps are read once, at construction: a 15dp side gap, a 75dp bottom gap and
     * a 165dp right-side floor, with statusHeight left at 0.
     */
    private void initListener(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        statusHeight = 0;
        spaceX = ScreenUtil.dp2px(context, 15);
        spaceY = ScreenUtil.dp2px(context, 75);
        homeRedY = ScreenUtil.dp2px(context, 165);
    }

    //坐标
    int statusHeight;
    /**
     * Raw point of the previous event, refreshed at the end of each down or move.
     */
    int lastX;
    int lastY;
    //点击事件
    boolean click = false;
    boolean isMove = false;
    boolean moveTop = false;
    long time;
    TranslateAnimation animation;
    /**
     * Left and bottom position of the last snap; kept after the animation for use by
     * setMoveScreenHeight.
     */
    int indexX;
    int indexY;

    int screenWidth;
    int screenHeight;
    int spaceX;
    int spaceY;
    int homeRedY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                click = true;
                time = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                if (mCallBack != null) {//点击
                    mCallBack.onTouchDonw();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMove) {//移动
                    // Clamp the stored point into the screen and centre the view on it;
                    // screenHeight - lastY - height/2 is the view's bottom distance.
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
                    // A drag starts only when one event lands more than 5 px from the previous one
                    // on either axis.
                    if (Math.abs((int) event.getRawX() - lastX) > 5 || Math.abs((int) event.getRawY() - lastY) > 5) {
                        isMove = true;
                    }
                }
                Log.d("updateViewPosition move", "move" + isMove + "...lastX:" + lastX + "..." + (lastX - v.getWidth() / 2) + "...lastY:" + lastY + "..." + (screenHeight - lastY - v.getHeight() / 2));
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                if (mCallBack != null) {//移动
                    mCallBack.onTouchMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCallBack != null) {//抬起
                    mCallBack.onTouchUp();
                }
                // A tap needs under 200 ms from down to up with isMove still false, while
                // performClick is called either way.
                click = System.currentTimeMillis() - time < 200;
                v.performClick();
                if (mCallBack != null) {//业务处理
                    //去抖
                    if (click && !isMove) {
                        long currentClickTime = System.currentTimeMillis();
                        // lastClickTime is static, so a tap within 1000 ms of an earlier one on
                        // any instance is ignored.
                        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentClickTime;
                            mCallBack.onTouchClick();
                        }
                    } else if (isMove) {
                        mCallBack.onTouchMove();
                    }
                }
                if (isMove) {
                    // Example: with screenWidth 1080, width 120 and spaceX 45, a release at x 700
                    // gives indexX 915 and one at x 300 gives 45.
                    if (lastX >= screenWidth / 2) {
                        //最终x要去掉自身view宽度
                        indexX = screenWidth - v.getWidth() - spaceX;
                    } else {
                        indexX = spaceX;
                    }
                    // The top zone is twice the view height, and a release there sets the view
                    // 2*height below the top. Near the bottom it sits spaceY up; e.g. screenHeight
                    // 2000, height 100 and lastY 150 give indexY 1800.
                    if (lastY - statusHeight < v.getHeight() * 2) {
                        indexY = screenHeight - v.getHeight() * 2 - statusHeight;
                    } else if (screenHeight - lastY - spaceY < v.getHeight() / 2) {
                        indexY = spaceY;
                    } else {
                        indexY = screenHeight - lastY - v.getHeight() / 2;
                    }
                    // With moveTop set, a view on the right side is never left below homeRedY.
                    if (moveTop && indexY < homeRedY && indexX > spaceX) {
                        indexY = homeRedY;
                    }
                    Log.d("updateViewPositionUp", "indexY: " + indexY + "...lastY:" + lastY);
                    // The offset is the current bottom distance minus indexY, positive downwards
                    // as TranslateAnimation moves.
                    upDataViewAnimation(v, indexX + v.getWidth() / 2 - lastX, screenHeight - lastY - indexY - v.getHeight() / 2);
                    // Reset so the next gesture must pass the threshold again.
                    isMove = false;
                }
                break;
        }
        return true;
    }

    public void upDataViewAnimation(final View v, int x, int y) {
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
                // Fixed keys, so every instance of this class overwrites the same saved spot.
                SpUtil.putData("read_timer_position_x", indexX);
                SpUtil.putData("read_timer_position_y", indexY);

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

    /**
     * Without a callback the view still drags and snaps; only the notifications are skipped.
     */
    public void setmCallBack(FloatTouchCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Remembers moveTop for later drops and, if the view already rests on the right below
     * homeRedY, slides it straight up; e.g. screenHeight 2000, top 1800, height 100 and homeRedY
     * 495 give a y offset of -395.
     */
    public void setMoveScreenHeight(View view, boolean moveTop) {
        this.moveTop = moveTop;
        if (moveTop && indexY < homeRedY && indexX > spaceX) {
            indexY = homeRedY;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            upDataViewAnimation(view, 0, screenHeight - location[1] - view.getHeight() - indexY);
        }
    }

    /**
     * Moves the view up to half the screen height, with x offset 0, when the last indexY is lower.
     * This runs before any drag too, since indexY starts at 0, and an indexX at or below 0 becomes
     * spaceX.
     */
    public void setMoveScreenHeight(View view) {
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
