package com.selvirel.util.widget.slideback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.util.ActivityTaskManager;

import java.lang.ref.WeakReference;

/**
 * Swipe from the left edge to go back: every activity added to ActivityTaskManager gets its
 * window content wrapped in a layer that follows a drag starting at the left edge and finishes
 * the activity when the drag is let go past a third of the width.
 */
public final class SlideBackHelper {

    /**
     * Wrapping layers by activity hash code, held weakly like the activities in
     * ActivityTaskManager.
     */
    private static final SparseArray<WeakReference<SlideBackLayout>> LAYOUTS = new SparseArray<>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private SlideBackHelper() {
    }

    /**
     * Called right after an activity is pushed on ActivityTaskManager: the top activity gets the
     * swipe. Root screens (main, launcher, login) have nothing to go back to and are left alone.
     */
    public static void onActivityAdded() {
        final Activity activity = ActivityTaskManager.getTopActivity();
        if (activity == null || ActivityTaskManager.rootActivityNames.contains(activity.getClass().getName())) {
            return;
        }
        // Pushed from onCreate: the window content exists once onCreate has returned.
        MAIN_HANDLER.post(() -> attach(activity));
    }

    private static void attach(Activity activity) {
        if (activity.isFinishing() || getLayout(activity.hashCode()) != null) {
            return;
        }
        View decor = activity.getWindow().peekDecorView();
        if (!(decor instanceof ViewGroup) || ((ViewGroup) decor).getChildCount() == 0) {
            return;
        }
        ViewGroup decorView = (ViewGroup) decor;
        View windowContent = decorView.getChildAt(0);
        decorView.removeView(windowContent);
        SlideBackLayout layout = new SlideBackLayout(activity);
        layout.addView(windowContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(layout, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LAYOUTS.put(activity.hashCode(), new WeakReference<>(layout));
    }

    /**
     * Called when the activity leaves ActivityTaskManager: forgets its layer.
     */
    public static void removeActivity(Activity activity, int hashCode) {
        SlideBackLayout layout = getLayout(hashCode);
        if (layout != null) {
            layout.release();
        }
        LAYOUTS.remove(hashCode);
    }

    private static SlideBackLayout getLayout(int hashCode) {
        WeakReference<SlideBackLayout> ref = LAYOUTS.get(hashCode);
        return ref != null ? ref.get() : null;
    }

    /**
     * Called when all activities are closed at once: forgets the layer of this one.
     */
    public static void release(Context context) {
        if (context instanceof Activity) {
            removeActivity((Activity) context, context.hashCode());
        }
    }

    /**
     * Layer over an activity's window content that moves it right with a drag from the left edge.
     */
    private static class SlideBackLayout extends FrameLayout {
        /**
         * Drags must start within this distance of the left edge.
         */
        private static final int EDGE_DP = 20;
        private static final int ANIMATION_DURATION = 200;

        private Activity activity;
        private final int edgeSize;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SlideBackLayout(Activity activity) {
            super(activity);
            this.activity = activity;
            edgeSize = (int) (EDGE_DP * activity.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        void release() {
            activity = null;
            dragging = false;
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (activity == null) {
                return false;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    fromEdge = downX <= edgeSize;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    if (fromEdge && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            View content = content();
            if (activity == null || content == null) {
                return super.onTouchEvent(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only reached when no child took the touch.
                    downX = e.getX();
                    downY = e.getY();
                    fromEdge = downX <= edgeSize;
                    return fromEdge;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && fromEdge && e.getX() - downX > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, e.getX() - downX));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        boolean back = e.getActionMasked() == MotionEvent.ACTION_UP
                                && content.getTranslationX() > getWidth() / 3f;
                        settle(content, back);
                    }
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Slides the content out and finishes the activity, or slides it back into place.
         */
        private void settle(View content, boolean back) {
            content.animate().translationX(back ? getWidth() : 0)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            content.animate().setListener(null);
                            if (back && activity != null && !activity.isFinishing()) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    })
                    .start();
        }
    }
}
