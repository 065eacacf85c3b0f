/*
 * Shows a horizontally paged banner of albums with a row of dot indicators and a timed
 * auto-advance. setBannerSucc hands the list to BannerViewPagerAdapter, which exposes 100 virtual
 * pages when there are two or more items. Each selected page is mapped back by modulo to a dot and
 * to an exposure report that is sent once per album. A WeakHandler reposts autoScrollTask every
 * five seconds until stopAutoScroll clears it, and touches on the pager stop that chain and
 * restart it on release. SpeedScroller is placed into the pager by reflection, so animated page
 * changes last in proportion to the distance scrolled.
 */
package com.selvirel.video.qkdcontent.weight.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * Must be created with an Activity context, because initViews casts getContext() to Activity for
 * the adapter.
 */
public class BannerView extends ConstraintLayout {
    private ViewPager viewPager;
    private BannerViewPagerAdapter adapter;
    private LinearLayout dotGroup;

    /**
     * Page index of the pager. autoScrollTask advances it and onPageSelected overwrites it, so
     * manual swipes and jumps both move the base that auto-scroll counts from.
     */
    private int currentPosition = 0;
    private int dotIndex = 0;

    /**
     * Equal to the adapter's loopLimit of 100, so the auto-scroll wrap happens on the adapter's
     * last page.
     */
    private final int loopCount = 100;

    private List<VideoItemModel> bannerList = new ArrayList<>();
    /**
     * Size of the last non-empty list passed to setBannerSucc; it stays 0 until then.
     */
    private int realCount = 0;

    private WeakHandler handler = new WeakHandler();
    private boolean userTouching = false;
    private boolean scrollEnabled = true;
    private boolean autoScrolling = false;
    /**
     * Starts true, so no tick advances the pager until scrollListener has been seen in the idle
     * state.
     */
    private boolean skipAutoScroll = true;

    protected CustomScrollListener scrollListener = new CustomScrollListener();

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(R.layout.layout_album_banner);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tick chain is ended here whether or not a tick has advanced the pager yet.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Drops any pending tick and restarts the five-second countdown from zero.
     */
    public void resetAutoScroll() {
        autoScrolling = false;
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Clearing first keeps a single pending tick; without it, each call would start another
        // self-reposting chain.
        stopAutoScroll();
        // With no banner data nothing is posted, so auto-scroll stays off until it is started
        // again after setBannerSucc.
        if (!ListUtils.isEmpty(bannerList)) {
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, not just
            // autoScrollTask.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static final long AUTO_SCROLL_DELAY = 5 * 1000;

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The listener's state field defaults to 0, which equals
            // RecyclerView.SCROLL_STATE_IDLE, so the first tick clears skipAutoScroll unless
            // another state has been recorded.
            if (scrollListener.getState() == RecyclerView.SCROLL_STATE_IDLE) {
                skipAutoScroll = false;
            }
            // A tick skipped here still reposts itself below, so the chain keeps running while the
            // user holds the pager.
            if (!userTouching && !skipAutoScroll) {
                Rect viewportRect = new Rect();
                viewPager.getLocalVisibleRect(viewportRect);
                if (viewportRect.top >= 0) {
                    if (!autoScrolling) {
                        autoScrolling = true;
                    }
                    // Example: with realCount 3 and the pager on page 98, this gives 99, which
                    // takes the jump branch below to page 2; onPageSelected then resets
                    // currentPosition to 2 and lights dot 2 % 3 = 2.
                    currentPosition = (currentPosition + 1) % loopCount;

                    // Page 99 would leave nowhere further to go, so the pager jumps, without the
                    // distance-scaled scroll, back to an early page. With realCount of 0 or 1 that
                    // page is 0.
                    if (currentPosition == loopCount - 1) {
                        if (realCount > 1) {
                            viewPager.setCurrentItem(realCount - 1, false);
                        } else {
                            viewPager.setCurrentItem(0, true);
                        }
                    } else {
                        viewPager.setCurrentItem(currentPosition, true);
                    }
                }
            }
            // Reposted unconditionally, so only stopAutoScroll ends the chain.
            handler.postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    /**
     * Null or empty input shows a single blank placeholder page and leaves bannerList and
     * realCount as they were.
     */
    public void setBannerSucc(List<VideoItemModel> bannerList) {
        if (null != bannerList && bannerList.size() > 0) {
            // Dots are rebuilt only when the item count changes; a new list of the same size keeps
            // the existing dots.
            if (this.bannerList.size() != bannerList.size()) {
                dotGroup.removeAllViews();
                int imageCount = bannerList.size();
                // A single item gets no dots, which is why onPageSelected checks getChildAt for
                // null.
                if (imageCount > 1) {
                    // Each dot is a 5 dp square with a 3 dp right margin; all start disabled
                    // except the first, which marks page 0.
                    int d = DensityUtil.dp2px(5);
                    int m = DensityUtil.dp2px(3);
                    for (int i = 0; i < imageCount; i++) {
                        View imageView = new View(getContext());
                        imageView.setBackgroundResource(R.drawable.dot_bg_selector);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(d, d);
                        params.rightMargin = m;
                        imageView.setEnabled(false);
                        imageView.setLayoutParams(params);
                        dotGroup.addView(imageView);
                    }
                    dotGroup.getChildAt(0).setEnabled(true);
                }
            }
            this.bannerList = bannerList;
            realCount = bannerList.size();
            adapter.setItems(this.bannerList);
            // The title width is the screen width minus 8 dp per item and another 15 dp; with 3
            // items that is 24 + 15 = 39 dp less than the screen.
            adapter.setItemWidthWithPadding(bannerList.size() * DensityUtil.dp2px(8) + DensityUtil.dp2px(15));
            adapter.notifyDataSetChanged();
            if (this.bannerList.size() > 0) {
                // The exposure for item 0 is reported directly below, whether or not this move
                // fires onPageSelected.
                viewPager.setCurrentItem(0);
            }
            reportAlbumExposure(0);
        } else {
            showPlaceholder();
        }
    }

    /**
     * Reports each album at most once while its "album" + id key stays under "pageAlbumBanner" in
     * CacheVideoListUtil. The key is stored before the report is sent, and an out-of-range index
     * or a null item is ignored.
     */
    private void reportAlbumExposure(int dotIdx) {
        if (ListUtils.isValidIndex(dotIdx, bannerList)) {
            VideoItemModel videoItemModel = bannerList.get(dotIdx);
            if (videoItemModel != null && !CacheVideoListUtil.hasCacheKey(true, "pageAlbumBanner", "album" +
                    videoItemModel.getAlbumId())) {
                CacheVideoListUtil.putCacheKey(true, "pageAlbumBanner", "album" +
                        videoItemModel.getAlbumId());
                ReportUtil.reportAlbumShow(new ReportInfo().setAlbumId(videoItemModel.getAlbumId()).setPosition("3"));
            }
        }
    }

    public void showPlaceholderIfEmpty() {
        if (bannerList == null || bannerList.size() <= 0) {
            showPlaceholder();
        }
    }

    /**
     * A one-element list holding a blank VideoItemModel makes the adapter's count 1, so one page
     * is drawn; bannerList itself is untouched.
     */
    private void showPlaceholder() {
        VideoItemModel item = new VideoItemModel();
        List<VideoItemModel> newVideos = new ArrayList<>();
        newVideos.add(item);
        adapter.setItems(newVideos);
        adapter.notifyDataSetChanged();
    }

    /**
     * The parent must give this view LinearLayout.LayoutParams; any other params type makes the
     * cast throw.
     */
    public void setBannerHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    private void inflateLayout(@LayoutRes int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    private void initViews() {
        viewPager = findViewById(R.id.banner_viewpager);
        adapter = new BannerViewPagerAdapter((Activity) getContext());
        viewPager.setAdapter(adapter);
        // Once attached, animated setCurrentItem calls use the distance-based duration from
        // SpeedScroller.
        new SpeedScroller(getContext()).attachTo(viewPager);

        dotGroup = findViewById(R.id.ll_dot_group);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (bannerList.size() > 0) {
                    // Maps the virtual page to an item: page 7 with 3 items lights dot 1.
                    final int dotIdx = position % bannerList.size();
                    for (int i = 0; i < dotGroup.getChildCount(); i++) {
                        dotGroup.getChildAt(i).setEnabled(false);
                    }
                    if (dotGroup.getChildAt(dotIdx) != null) {
                        dotGroup.getChildAt(dotIdx).setEnabled(true);
                    }
                    dotIndex = dotIdx;
                    reportAlbumExposure(dotIndex);
                }
            }
        });

        // Returning false leaves the event to the ViewPager, so swiping still works; UP and CANCEL
        // restart the chain with a full five-second delay.
        viewPager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    userTouching = true;
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    userTouching = false;
                    startAutoScroll();
                    break;
            }
            return false;
        });
    }

    /**
     * Both startScroll overloads ignore any duration the caller passes and use computeDuration(dx)
     * instead.
     */
    public class SpeedScroller extends Scroller {

        private int duration = 800;
        private int screenWidth = ScreenUtil.getScreenWidth();

        public SpeedScroller(Context context) {
            super(context);
        }

        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, computeDuration(dx));
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, computeDuration(dx));
        }

        /**
         * Writes this scroller into ViewPager's private mScroller field; if reflection fails, the
         * stack trace is printed and the pager keeps its own scroller.
         */
        public void attachTo(ViewPager viewPager) {
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(viewPager, SpeedScroller.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Scales 800 ms by the share of screen width moved. For example, dx 540 on a 1080-pixel
         * screen gives 400 ms and dx -1080 gives 800 ms. A dx of 0 gives 10 ms, and a non-positive
         * screen width falls back to 800 ms.
         */
        private int computeDuration(int dx) {
            int result = duration;
            if (dx == 0) {
                result = 10;
            } else if (screenWidth > 0) {
                result = (int) ((float) duration * Math.abs(dx) / screenWidth);
            }
            return result;
        }
    }

    /**
     * Holds only the latest reported scroll state for autoScrollTask, starting at 0.
     */
    private static class CustomScrollListener extends RecyclerView.OnScrollListener {
        private int state;

        public int getState() {
            return state;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            state = newState;
        }
    }
}
