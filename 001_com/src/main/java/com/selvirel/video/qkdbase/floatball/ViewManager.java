/*
 * Controls three overlays added straight to the WindowManager as application-overlay or
 * system-alert windows: a floating ball, a full-width menu and a one-line tip bubble. The touch
 * listener drags the ball, snaps it to the nearer side edge on release and saves its position in
 * SpUtil for the next showBall. A tap on the ball removes it and opens the menu. tipState, set by
 * showTips, decides which action code the menu report carries. ballParams is created once and then
 * shared by adding, dragging and tip placement.
 */
package com.selvirel.video.qkdbase.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.floatball.utils.AppUtil;
import com.selvirel.video.qkdbase.floatball.widget.FloatBall;
import com.selvirel.video.qkdbase.floatball.widget.FloatMenu;

import statistic.report.ReportUtil;

public class ViewManager {

    /**
     * Values for tipState and for the click listener's state: no tip, a tip shown with hasUpcoming
     * false, and a tip shown with it true.
     */
    private final int stateNone  = 0;
    private final int stateTips  = 1;
    private final int stateMenu  = 2;

    private Context    context;
    private FloatBall  floatBall;
    private FloatMenu  floatMenu;
    private TextView centerTipView;
    private WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams menuParams;
    private int screenWidth;
    /**
     * Menu height source. It takes DensityUtil's real height only when the top activity has a
     * notch, and init raises it to at least AppUtil's screen height.
     */
    private int realScreenHeight;
    private WindowManager windowManager;

    private static ViewManager instance;
    /**
     * Cleared when the menu opens and set again only by a successful addBall; showTips and
     * setCenterTips do nothing while it is false.
     */
    private boolean ballShown = true;
    /**
     * Read on each touch down and handed to the click listener; hideTips and opening the menu
     * reset it.
     */
    private int tipState = stateNone;

    public static ViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewManager.class) {
                if (instance == null) {
                    instance = new ViewManager(context);
                }
            }
        }
        return instance;
    }

    private ViewManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // statusBarHeight holds AppUtil.getScreenHeight here and serves only as the lower bound
        // for realScreenHeight.
        int statusBarHeight = AppUtil.getScreenHeight(ContextUtil.getContext());
        screenWidth = AppUtil.getScreenWidth(ContextUtil.getContext());
        Activity activity = ActivityTaskManager.getTopAliveActivity();
        // An exception here is only logged and can leave windowManager, the views or the click
        // listener null; later methods test for null or catch exceptions.
        try {
            if (activity != null && NotchScreenUtil.hasNotch(activity)) {
                realScreenHeight = DensityUtil.getRealScreenHeight(ContextUtil.getContext());
            }
            if (realScreenHeight < statusBarHeight) {
                realScreenHeight = statusBarHeight;
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            floatBall = new FloatBall(context);
            floatMenu = new FloatMenu(context);
            clickListener = new MyOnClickListener();
            // touchListener is a field initializer, so it already exists when the constructor
            // calls init.
            floatBall.setOnTouchListener(touchListener);
            floatBall.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        float lastRawX;
        float lastRawY;
        float downRawX;
        float downRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // The state is copied before hideTips resets tipState, so a tap that
                        // follows still reports the tip that was showing.
                        if (clickListener != null) {
                            clickListener.setState(tipState);
                        }
                        hideTips();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastRawX);
                        int dy = (int) (event.getRawY() - lastRawY);
                        // Only the whole pixels moved are applied; the fraction carries over to the
                        // next move.
                        ballParams.x += dx;
                        ballParams.y += dy;
                        windowManager.updateViewLayout(floatBall, ballParams);
                        lastRawX += dx;
                        lastRawY += dy;
                        break;

                    case MotionEvent.ACTION_UP:
                        float currentRawX = event.getRawX();
                        float currentRawY = event.getRawY();
                        float targetX;
                        // Snaps by the lift point, not by the ball's center. With screenWidth 1080
                        // and a ball 150 wide, lifting at x 600 puts the ball at 930 and marks it
                        // as on the right.
                        if (currentRawX < screenWidth / 2) {
                            targetX = 0;
                            floatBall.setLeftOrRight(true);
                        } else {
                            targetX = screenWidth - floatBall.width;
                            floatBall.setLeftOrRight(false);
                        }
                        ballParams.x = (int) targetX;
                        windowManager.updateViewLayout(floatBall, ballParams);
                        // Compares the lift point with the down point. Returning true
                        // keeps the view from turning the release into a click.
                        if (Math.abs(currentRawX - downRawX) > 6 || Math.abs(currentRawY - downRawY) > 6) {
                            // Stored as "x#y", for example "930#640", with the window's y;
                            // showBall parses it back.
                            SpUtil.putData("key_float_window_ball_point", String.format("%s#%s", (int) targetX, ballParams.y));
                            return true;
                        }
                        // A release within 6 pixels on both axes falls through to false, so the
                        // click fires. The snap above still applies, but the position is not
                        // saved.
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    MyOnClickListener clickListener;

    /**
     * Removes the ball, tip and menu overlays and adds nothing.
     */
    public void show() {
        removeBall();
        hideTips();
        removeMenu();
    }


    public void showBall() {
        // Does nothing while either the ball or the menu is attached.
        if ((floatBall != null && floatBall.getParent() != null)
                || (floatMenu != null && floatMenu.getParent() != null)) {
            return;
        }

        if (windowManager == null && context != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        try {
            // A missing or unparsable value leaves point at (0, 0), which addBall turns into the
            // left edge at a third of the screen height; the parse exception is ignored.
            String position = SpUtil.getData("key_float_window_ball_point", "");
            if (!TextUtils.isEmpty(position)) {
                String[] split = position.split("#");
                if (!TextUtils.isEmpty(position) && split.length == 2) {
                    point.x = Integer.parseInt(split[0]);
                    point.y = Integer.parseInt(split[1]);
                    // Only a saved x of 0 counts as left, matching the snap in the touch listener.
                    floatBall.setLeftOrRight(Integer.parseInt(split[0]) == 0);
                }
            }
        } catch (Exception e) {
        }

        addBall(point);
        // Reported after addBall returns, whether or not the add succeeded.
        ReportUtil.reportFloatWindow(new ReportInfo().setAction("0"));
    }

    public void addBall(Point point) {
        if (floatBall != null && floatBall.getParent() != null) {
            return;
        }
        try {
            // The params are built only once, so point matters only on the first add. Later adds
            // reuse them with the last dragged and snapped position. For example, "930#640" gives
            // x 930 and y 640, and a point of (0, 0) on a 1920-pixel-high screen gives x 0 and y
            // 640.
            if (ballParams == null) {
                ballParams = new WindowManager.LayoutParams();
                ballParams.x = (point != null && point.x > 0) ? point.x : 0;
                ballParams.y = (point != null && point.y > 0) ? point.y
                        : DensityUtil.getScreenHeight(ContextUtil.getContext()) / 3;
                ballParams.width = floatBall.width;
                ballParams.height = floatBall.width;
                // Top-left gravity makes x and y plain offsets from the screen's top-left corner,
                // which the drag and snap arithmetic assumes.
                ballParams.gravity = Gravity.START | Gravity.TOP;
                ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                ballParams.format = PixelFormat.RGBA_8888;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    ballParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
            windowManager.addView(floatBall, ballParams);
            // Set only after addView returns without throwing.
            ballShown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only an attached ball is removed, and ballShown is left unchanged here.
     */
    public void removeBall() {
        if (windowManager != null && floatBall != null && floatBall.getParent() != null) {
            windowManager.removeView(floatBall);
        }
    }

    /**
     * state is the tip state captured at touch down. It maps to report action "1" for stateNone,
     * "2" for stateTips and "3" for stateMenu.
     */
    private void showMenu(int state) {
        if (floatMenu != null && floatMenu.getParent() != null) {
            return;
        }
        try {
            ballShown = false;
            if (menuParams == null) {
                menuParams = new WindowManager.LayoutParams();
                menuParams.width = screenWidth;
                // Built once: full screen width, and the real height less the navigation bar,
                // anchored to the bottom; for example, 2340 minus 130 gives 2210.
                menuParams.height = realScreenHeight - AppUtil.getNavigationBarHeight(ContextUtil.getContext());
                menuParams.gravity = Gravity.BOTTOM;
                menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                menuParams.format = PixelFormat.RGBA_8888;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    menuParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
            windowManager.addView(floatMenu, menuParams);
            String action = "1";
            switch (state) {
                case stateTips:
                    action = "2";
                    break;
                case stateMenu:
                    action = "3";
                    break;
            }
            ReportUtil.reportFloatWindow(new ReportInfo().setAction(action));
            tipState = stateNone;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMenu() {
        if (windowManager != null && floatMenu != null && floatMenu.getParent() != null) {
            windowManager.removeView(floatMenu);
        }
    }

    /**
     * Needs the ball shown and attached, a non-empty message and no tip already attached;
     * otherwise it returns silently.
     */
    public void showTips(String msg, boolean hasUpcoming) {
        if (!ballShown || ballParams == null || floatBall == null || floatBall.getParent() == null
                || TextUtils.isEmpty(msg) || (centerTipView != null && centerTipView.getParent() != null)) {
            return;
        }
        try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            if (centerTipView == null) {
                centerTipView = createTipView();
            }

            // A ball at x 0 sits on the left edge, so the tip goes 5dp past its right side; any
            // other x is treated as the right edge.
            if (ballParams.x == 0) {
                params.x = ballParams.x + floatBall.width + DensityUtil.dp2px(5);
                centerTipView.setBackgroundResource(R.drawable.icon_clock_tips_left_bg);
            } else {
                // The text is measured with the view's current paint to place the bubble's left
                // edge, and a result of 0 or less falls back to 14dp per character. With the ball
                // at 930, a 300-pixel text and dp2px(30) of 90, x is 930 - 300 - 90 = 540.
                int width = centerTipView.getPaint() != null ? (int) centerTipView.getPaint().measureText(msg, 0, msg.length()) : 0;
                if (width <= 0) {
                    width = DensityUtil.dp2px(msg.length() * 14);
                }
                params.x = ballParams.x - width - DensityUtil.dp2px(30);
                centerTipView.setBackgroundResource(R.drawable.icon_clock_tips_right_bg);
            }
            // The tip is aligned with the ball's top only when shown; the next touch down hides
            // it, so it never has to follow a drag.
            params.y = ballParams.y;
            centerTipView.setText(msg);

            windowManager.addView(centerTipView, params);
            windowManager.updateViewLayout(centerTipView, params);
            // The state chosen here is what the next touch down passes to the click listener, and
            // so to the menu report.
            if (hasUpcoming) {
                tipState = stateMenu;
            } else {
                tipState = stateTips;
            }
            ReportUtil.reportFloatWindow(new ReportInfo().setAction(hasUpcoming ? "5" : "4"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideTips() {
        if (windowManager != null && centerTipView != null && centerTipView.getParent() != null) {
            windowManager.removeView(centerTipView);
            // Dropping the view makes the next showTips build a new one through createTipView.
            centerTipView = null;
        }
        // Reset even when no tip was attached.
        tipState = stateNone;
    }

    /**
     * Unlike showTips, this does not need the ball to be attached, but it is skipped while the tip
     * bubble is attached.
     */
    public void setCenterTips(String msg) {
        if (!ballShown || ballParams == null || floatBall == null || TextUtils.isEmpty(msg)
                || (centerTipView != null && centerTipView.getParent() != null)) {
            return;
        }
        floatBall.setCenterTips(msg);
    }

    private TextView createTipView() {
        // Also stores the new view in the field. setTextSize(float) takes sp units.
        centerTipView = new TextView(context);
        centerTipView.setTextSize(14);
        centerTipView.setTextColor(ContextCompat.getColor(context, R.color.color_FFFCF0));
        centerTipView.setSingleLine(true);
        return centerTipView;
    }

    /**
     * An inner class, so it can read floatBall, floatMenu and the manager's state constants.
     */
    public class MyOnClickListener implements View.OnClickListener {

        /**
         * Holds the tipState copied at the last touch down. It is not reset after a click.
         */
        private int state = stateNone;

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public void onClick(View view) {
            // The flag is written on every tap, even when the views are missing.
            SpUtil.putData("key_float_window_center_tip_click", true);
            if (floatBall != null && floatMenu != null) {
                floatBall.setCenterTips(null);
                // The ball is removed before the menu is added, and showBall will not re-add it
                // while the menu is attached.
                removeBall();
                showMenu(state);
                floatMenu.startAnimation();
            }
        }
    }
}
