/*
 * Keeps one content view and a refresh header laid out just above the top edge, and shifts both by
 * the same translationY, the spinner. dispatchTouchEvent turns vertical drags into moveSpinner
 * calls, which switch between PullDownToRefresh and ReleaseToRefresh at the header height. Lifting
 * the finger animates the spinner either to the header height, which starts the refresh and calls
 * the listener, or back to 0. finishRefresh and autoRefresh drive the same single animator from
 * code. A measure pass must run before any pull works, since onMeasure sets headerHeight and
 * maxDragHeight and initialises the header.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;

/**
 * Pull-down refresh container holding one content view plus a refresh header. Pulling the content
 * down while it can't scroll up any further moves the header in above it; letting go past the
 * header height calls the OnRefreshListener and keeps the header shown until finishRefresh.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * The content moves half the finger's distance, so the pull feels damped.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * The content can be pulled at most this many header heights.
     */
    private static final float MAX_DRAG_RATE = 2.5f;
    /**
     * Length in ms of every spinner animation run by animateSpinner.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * First added child that is not the header's view; cleared when removed, and canPull refuses
     * while it is null.
     */
    private View content;
    private RefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private RefreshState state = RefreshState.None;

    /**
     * Measured header height, set in onMeasure; while it is 0, canPull refuses and autoRefresh
     * defers to a post.
     */
    private int headerHeight;
    /**
     * headerHeight times MAX_DRAG_RATE, truncated: a header of 80 px gives 200 px.
     */
    private int maxDragHeight;
    /**
     * How far the content is pulled down, in px.
     */
    private int spinner;
    /**
     * The running spinner animator or null; at most one runs, since animateSpinner cancels the
     * previous one first.
     */
    private ValueAnimator spinnerAnimator;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Spinner at ACTION_DOWN, so a drag begun on a shown header continues from where the header
     * is.
     */
    private int downSpinner;
    private boolean dragging;
    /**
     * True from autoRefresh until its animation ends or a drag takes over; a touch-up restarts the
     * animation that the touch-down cancelled.
     */
    private boolean autoRefreshing;

    /**
     * Handed to the header in onInitialized; it only leads back to this layout.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Minimum travel before a move counts as a drag, scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The one view besides the header (the one declared inside this layout in XML) is the
        // content.
        if (content == null && (refreshHeader == null || child != refreshHeader.getView())) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        // Assigning refreshHeader before addView matters: onViewAdded compares the new child with
        // refreshHeader.getView(), so the header is never taken as the content.
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        // Reset so the next measure pass calls onInitialized for the new header even when its
        // height equals the old one.
        headerHeight = 0;
        View view = header.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Header without params gets the full width and its own height.
            params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Index 0 draws the header before the content.
        addView(view, 0, params);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Outside Refreshing the call does nothing, so calling it twice is harmless.
        if (state == RefreshState.Refreshing && refreshHeader != null) {
            int delay = refreshHeader.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            // The header stays shown for the delay onFinish returned (a negative delay counts as
            // 0) and is hidden only if the state is still RefreshFinish then.
            postDelayed(() -> {
                if (state == RefreshState.RefreshFinish) {
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Also false during a manual pull, since the state is then not None.
        if (!enableRefresh || refreshHeader == null || state != RefreshState.None) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        autoRefreshing = true;
        if (headerHeight > 0) {
            animateToRefresh();
        } else {
            // Not measured yet: show the header once the first layout pass has given it a height.
            post(this::animateToRefresh);
        }
        return true;
    }

    private void animateToRefresh() {
        // The deferred post or a touch-up may run after a drag has taken over and cleared
        // autoRefreshing; those cases must not animate.
        if (state != RefreshState.PullDownToRefresh) {
            return;
        }
        // Passing through ReleaseToRefresh and onReleased gives the header the same sequence as a
        // manual release.
        animateSpinner(headerHeight, () -> {
            autoRefreshing = false;
            setState(RefreshState.ReleaseToRefresh);
            refreshHeader.onReleased(this, headerHeight, maxDragHeight);
            startRefresh();
        });
    }

    private void startRefresh() {
        // The state is Refreshing before the listener runs, so a listener that calls finishRefresh
        // at once is handled.
        setState(RefreshState.Refreshing);
        refreshHeader.onStartAnimator(this, headerHeight, maxDragHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        // The header hears only real changes, so each drag step on the same side of the threshold
        // adds no call.
        if (oldState != newState) {
            state = newState;
            if (refreshHeader != null) {
                refreshHeader.onStateChanged(this, oldState, newState);
            }
        }
    }

    /**
     * Moves the header and the content down by the given offset.
     */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(offset);
            // Skipped before measuring, which would divide by zero; an offset of 120 with a header
            // of 80 gives a percent of 1.5.
            if (headerHeight > 0) {
                refreshHeader.onMoving(isDragging, offset / (float) headerHeight, offset, headerHeight, maxDragHeight);
            }
        }
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (isDragging) {
            // Only drags change the state: with a header of 80, offset 79 gives PullDownToRefresh
            // and 80 gives ReleaseToRefresh. Animation steps pass false and leave the state alone.
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
    }

    private void animateSpinner(int target, final Runnable onEnd) {
        cancelAnimator();
        // Already at the target: onEnd runs at once instead of after an animation of zero length.
        if (spinner == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() still calls onAnimationEnd; this flag keeps onEnd from running then, so a
            // touch catching the hide animation does not reset the state to None.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A newer animator may already be stored; only this animator's own entry is
                // cleared.
                if (spinnerAnimator == animator) {
                    spinnerAnimator = null;
                }
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        spinnerAnimator = animator;
        animator.start();
    }

    private void cancelAnimator() {
        if (spinnerAnimator != null) {
            ValueAnimator animator = spinnerAnimator;
            // Cleared before cancel so the end listener finds no entry of its own to clear.
            spinnerAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Called when the finger is lifted after a pull.
     */
    private void onRelease() {
        // The state comes from the last drag step in moveSpinner.
        if (state == RefreshState.ReleaseToRefresh) {
            refreshHeader.onReleased(this, headerHeight, maxDragHeight);
            animateSpinner(headerHeight, this::startRefresh);
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /**
     * Pulling is only possible while no refresh is running or ending.
     */
    private boolean canPull() {
        // Refreshing and RefreshFinish are left out, so touches then go straight to the children
        // while the header stays shown.
        return enableRefresh && refreshHeader != null && content != null && headerHeight > 0
                && (state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!canPull()) {
            // Reset so a later gesture does not resume a stale drag.
            dragging = false;
            return super.dispatchTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during the hide animation catches the header where it is.
                cancelAnimator();
                downX = x;
                downY = y;
                downSpinner = spinner;
                dragging = false;
                // Children still get the down, so the content can scroll or click; returning true
                // keeps the moves coming here.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = x - downX;
                    float dy = y - downY;
                    // A pull needs a downward move past the slop, more vertical than horizontal,
                    // with the content at its top. pushBack needs the header shown at the down and
                    // any vertical move past the slop.
                    boolean pullDown = dy > touchSlop && dy > Math.abs(dx) && !content.canScrollVertically(-1);
                    boolean pushBack = downSpinner > 0 && Math.abs(dy) > touchSlop;
                    if (pullDown || pushBack) {
                        dragging = true;
                        autoRefreshing = false;
                        // Counting from here keeps the slop distance from making the header jump.
                        downY = y;
                        // The content stops handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    // Finger 100 px below downY with downSpinner 0 gives 50; the result is clamped
                    // to 0..maxDragHeight, e.g. 200.
                    int offset = (int) ((y - downY) * DRAG_RATE) + downSpinner;
                    moveSpinner(Math.max(0, Math.min(offset, maxDragHeight)), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                // The touch-down cancelled the auto-refresh animation; restart it.
                if (autoRefreshing) {
                    animateToRefresh();
                } else if (spinner > 0) {
                    // Touched during the hide animation without moving: finish hiding.
                    onRelease();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (refreshHeader != null && child == refreshHeader.getView()) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int childWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getPaddingLeft() + getPaddingRight(), lp.width);
                // Positive layout height is used exactly; otherwise the header is measured
                // unconstrained and picks its own height.
                int childHeight = lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidth, childHeight);
                int measuredHeight = child.getMeasuredHeight();
                // onInitialized and the new maxDragHeight follow only a change in height.
                if (measuredHeight != headerHeight) {
                    headerHeight = measuredHeight;
                    maxDragHeight = (int) (headerHeight * MAX_DRAG_RATE);
                    refreshHeader.onInitialized(kernel, headerHeight, maxDragHeight);
                }
            } else {
                // Other children are measured against this layout's full size, less padding and
                // their margins, as their params ask.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0,
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft();
            int top = getPaddingTop();
            // Margins apply only to MarginLayoutParams.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                left += lp.leftMargin;
                top += lp.topMargin;
            }
            if (refreshHeader != null && child == refreshHeader.getView()) {
                // The header rests just above the top edge, out of sight until pulled in.
                top = getPaddingTop() - child.getMeasuredHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation when the view leaves the window; the canceled flag keeps its
        // onEnd from running.
        cancelAnimator();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every child gets MarginLayoutParams, which onLayout and measureChildWithMargins read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill this layout.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check, so addView converts them via generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }
}
