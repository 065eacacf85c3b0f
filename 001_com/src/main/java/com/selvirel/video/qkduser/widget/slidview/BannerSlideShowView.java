/*
 * Builds a ViewPager filling the frame, with a dot row at the bottom centre. autoPlayTask runs on
 * a main-thread handler, advances one page and reposts itself. scheduleAutoPlay always cancels the
 * pending post first, so at most one is queued, and it posts only while attached. The setters may
 * come in any order: values stored before an adapter exists are pushed into it by setSlideAdapter.
 * The page listener and buildDots keep the dot colours on the adapter's real position.
 */
package com.selvirel.video.qkduser.widget.slidview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvirel.video.qkduser.view.adapter.BannerAdapter;

/**
 * Banner of the me tab: a ViewPager of pictures with a row of dots at the bottom. With auto play
 * it moves to the next picture every few seconds while attached; with infinite scroll it wraps
 * around after the last picture.
 */
public class BannerSlideShowView extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000L;
    /**
     * ARGB: the selected dot is opaque white; the others are white at half alpha (0x80).
     */
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_NORMAL = 0x80FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    /**
     * The main looper makes the task run on the UI thread, where the ViewPager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter adapter;
    private OnPageItemClickListener onPageItemClickListener;
    private boolean autoPlay;
    private boolean infiniteScroll;
    private boolean dotLineVisible = true;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page nothing moves, but the task still reschedules itself below.
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // After the last item it jumps back to 0. For example, with count 5 and current
                // item 4, next is 5, so item 0 is chosen.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Rescheduling keeps the loop going; it stops once detached, because the window token
            // is then null.
            scheduleAutoPlay();
        }
    };

    public BannerSlideShowView(Context context) {
        this(context, null);
    }

    public BannerSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(6);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots follow both swipes and automatic moves.
                updateDots();
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning auto play off removes any pending step, because scheduleAutoPlay cancels before
        // checking the flag.
        scheduleAutoPlay();
    }

    public void setDotLinVisible(boolean visible) {
        this.dotLineVisible = visible;
        updateDots();
    }

    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
        if (adapter != null) {
            adapter.setInfinite(infiniteScroll);
        }
    }

    /**
     * Shows the adapter's pictures from the first one; in infinite mode the start is placed in
     * the middle of the copies so the user can scroll both ways.
     */
    public void setSlideAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // The mode is set before setAdapter, so the pager reads a count that already matches the
        // mode.
        adapter.setInfinite(infiniteScroll);
        adapter.setOnPageItemClickListener(onPageItemClickListener);
        viewPager.setAdapter(adapter);
        if (adapter.isLooping()) {
            // Rounds the middle down to a multiple of the real count. For example, count 1000 and
            // real count 3 give 500 - 500 % 3 = 498. The jump is made without animation.
            int middle = adapter.getCount() / 2;
            viewPager.setCurrentItem(middle - middle % adapter.getRealCount(), false);
        }
        // Dots are built after the start page is set, so the selected dot matches it.
        buildDots();
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.onPageItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnPageItemClickListener(listener);
        }
    }

    private void scheduleAutoPlay() {
        // Cancelling first means repeated calls never queue a second step.
        handler.removeCallbacks(autoPlayTask);
        // The window token is null while detached; onAttachedToWindow calls this again to start.
        if (autoPlay && getWindowToken() != null) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        // There is one dot per real picture, not per looping copy.
        int count = adapter == null ? 0 : adapter.getRealCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        int count = dotLayout.getChildCount();
        // The row is hidden when it is turned off or when there are fewer than two dots.
        dotLayout.setVisibility(dotLineVisible && count > 1 ? VISIBLE : GONE);
        if (adapter == null || count == 0) {
            return;
        }
        // The pager position, which may be a copy in looping mode, is mapped to the picture's real
        // index before comparing.
        int selected = adapter.toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < count; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == selected ? DOT_SELECTED : DOT_NORMAL);
            dotLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto play while off screen; reattaching restarts it.
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A picture was tapped; position is its index in the adapter's item list.
     */
    public interface OnPageItemClickListener {
        void onPageItemClick(View view, int position);
    }
}
