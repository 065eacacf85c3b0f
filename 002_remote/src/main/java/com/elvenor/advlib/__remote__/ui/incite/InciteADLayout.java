/*
 * Builds, in code, a screen with a three-page banner pager above a two-tab host whose content is a
 * fragment pager, and lets the whole layout scroll up by at most the banner height when a nested
 * list asks. init creates the banner and its dot row, then gets the tab host from initTabHost. It
 * wires listeners so a page change redraws the dots, and a tab change slides the indicator line,
 * switches the fragment pager and recolors the labels through updateTab. While attached, the view
 * is registered on EventBus and update reacts to messages whose what is 17, 18 or 19. The
 * nested-scroll callbacks and the clamped scrollTo share mBannerHeight as the scroll limit.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.ui.front.ADBrowser;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as a nested-scrolling parent for its list child and as an Observer of EventBus messages.
 */
public class InciteADLayout extends RelativeLayout implements NestedScrollingParent, Observer {

    public TabHost tabHost;
    /**
     * Bar half the screen wide under the tabs; its translationX is animated between 0 and half the
     * screen width so it sits under the selected tab.
     */
    private View mIndictorLine;
    /**
     * Pager inside the tab content frame; it holds one fragment per tab and is moved from the
     * tab-change listener.
     */
    private ViewPager mViewPager;
    /**
     * Hidden at start, shown by message 19, and hidden again when tab 1 is selected.
     */
    public View redDot;
    /**
     * 128dp in pixels; it is the banner height, the maximum scrollY, and the tab host offset
     * applied by message 17.
     */
    private int mBannerHeight;
    private NestedScrollingParentHelper mParentHelper;
    /**
     * Kept so update can change the banner click target and so its sign view can be destroyed on
     * detach.
     */
    private HeadAdapter mAdapter;

    public InciteADLayout(Context context) {
        super(context);
        init(context);
    }

    public InciteADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InciteADLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        /* head layout */
        final int bannerId = 1000;
        final int tabHostId = 1002;
        mBannerHeight = ICliUtils.PixelUtils.dp2px(context, 128);
        ViewPager headVp = new AutoPlayViewPager(context);
        headVp.setBackgroundColor(Color.LTGRAY);
        headVp.setId(bannerId);
        LayoutParams headParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, mBannerHeight);
        headParams.addRule(BELOW, tabHostId);
        addView(headVp, headParams);

        // add image group
        mAdapter = new HeadAdapter(context, 3);
        headVp.setAdapter(mAdapter);
        // With an effectively endless count, starting far from 0 lets the user swipe backwards;
        // 999 % 3 = 0, so the first page shown is the sign view, which matches the first dot being
        // active.
        headVp.setCurrentItem(999);
        final LinearLayout imageGroup = new LinearLayout(context);
        final int dotWidth = ICliUtils.PixelUtils.dp2px(context, 8);
        final LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth,
                dotWidth);
        ShapeDrawable imageGroupDivider = getImageGroupDivider(context);
        imageGroup.setDividerDrawable(imageGroupDivider);
        imageGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Three dots, one per banner page; dot 0 starts active to match item 999.
        for (int i = 0; i < 3; i++) {
            View dotView = new View(context);
            GradientDrawable dot;
            if (i == 0) {
                dot = getActiveDot(dotWidth);
            } else {
                dot = getDefaultDot(dotWidth);
            }
            // Each dot gets its own new drawable, so changing one dot never affects another.
            dotView.setBackgroundDrawable(dot);
            imageGroup.addView(dotView, dotParams);
        }

        headVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the endless pager position to a dot index, e.g. 1000 % 3 = 1. The literal 3
                // must stay equal to the size given to HeadAdapter.
                position %= 3;
                for (int i = 0; i < imageGroup.getChildCount(); i++) {
                    View dotView = imageGroup.getChildAt(i);
                    GradientDrawable dot;
                    if (i == position) {
                        dot = getActiveDot(dotWidth);
                    } else {
                        dot = getDefaultDot(dotWidth);
                    }
                    dotView.setBackgroundDrawable(dot);
                }
            }
        });
        // 指示器任务
        LayoutParams groupParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Overlays the dot row on the bottom of the banner, centered and lifted 10dp.
        groupParams.addRule(ALIGN_BOTTOM, bannerId);
        groupParams.addRule(CENTER_HORIZONTAL);
        groupParams.bottomMargin = ICliUtils.PixelUtils.dp2px(context, 10);
        addView(imageGroup, groupParams);

        tabHost = initTabHost(context);
        tabHost.setBackgroundColor(Color.WHITE);

        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        tabParams.addRule(BELOW, bannerId);
        addView(tabHost, tabParams);
        // These calls run before the tab-change listener is installed below, so they move no
        // indicator line and leave mViewPager alone; updateTab then colors tab 0 as selected.
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(0);
        updateTab(tabHost);

        // Read once; the indicator target for tab 1 is half of it, e.g. 1080 px gives 540.
        final int screenWidht = getResources().getDisplayMetrics().widthPixels;
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                ObjectAnimator animator = null;
                float curX = mIndictorLine.getX();
                // Tab 1 hides the red dot and slides the line to half the screen width; tab 0
                // slides it back to 0. The animation starts from the line's current x so a quick
                // second switch continues from where it is.
                if (tabHost.getCurrentTab() == 1) {
                    redDot.setVisibility(View.GONE);
                    animator = ObjectAnimator.ofFloat(mIndictorLine, "translationX",
                            curX, screenWidht / 2);
                } else if (tabHost.getCurrentTab() == 0) {
                    animator = ObjectAnimator.ofFloat(mIndictorLine, "translationX",
                            curX, 0);
                }
                animator.setDuration(200);
                animator.start();
                // Keeps the fragment pager in step with the selected tab.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(tabHost.getCurrentTab());
                }

                updateTab(tabHost);

            }
        });

        mParentHelper = new NestedScrollingParentHelper(this);
    }

    /**
     * Pairs with the registration in onAttachedToWindow, so the view stops receiving messages once
     * detached; it also releases the banner's sign view.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.get().unRegister(this);
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }

    /**
     * Builds a fresh oval dot on each call, as the active dot below does; only the color differs.
     */
    private GradientDrawable getDefaultDot(int dotWidth) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(dotWidth, dotWidth);
        dot.setColor(Color.parseColor("#ADABAD"));
        return dot;
    }

    private GradientDrawable getActiveDot(int dotWidth) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(dotWidth, dotWidth);
        dot.setColor(Color.parseColor("#FDFDFD"));
        return dot;
    }

    /**
     * The divider is fully transparent, so only its 10dp intrinsic width matters: it spaces the
     * dots apart. Its height is 10 raw pixels, not dp.
     */
    private ShapeDrawable getImageGroupDivider(Context context) {
        ShapeDrawable imageGroupDivider = new ShapeDrawable(new RectShape());
        imageGroupDivider.setIntrinsicWidth(ICliUtils.PixelUtils.dp2px(context, 10));
        imageGroupDivider.setIntrinsicHeight(10);
        imageGroupDivider.getPaint().setColor(Color.parseColor("#00000000"));
        return imageGroupDivider;
    }

    /**
     * Registration happens before super, and is undone in onDetachedFromWindow.
     */
    protected void onAttachedToWindow() {
        EventBus.get().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes every object passed through the bus is an EventMsg; anything else throws
        // ClassCastException.
        EventMsg msg = (EventMsg) data;
        // Message 17 clears the BELOW anchor (0 means no anchor) and instead shifts the tab host
        // down by the banner height with a translation.
        if (msg.what == 17) {
            if (tabHost != null) {
                LayoutParams params = (LayoutParams) tabHost.getLayoutParams();
                params.addRule(BELOW, 0);
                tabHost.setTranslationY(mBannerHeight);
            }
        } else if (msg.what == 18) {
            if (mAdapter != null) {
                mAdapter
                        .setAction("http://redirect.simba.taobao.com/rd?c=un&w=bd&f=https%3A%2F%2Fmos.m.taobao.com%2Factivity_newer%3Ffrom%3Dpub%26pid%3DPID_PLACEHOLDER&k=KEY_PLACEHOLDER&p=PID_PLACEHOLDER");
            }
        } else if (msg.what == 19) {
            if (redDot != null) {
                redDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the tab host's children by hand. The widget and the frame must carry
     * android.R.id.tabs and android.R.id.tabcontent before setup() runs, because setup looks them
     * up by those ids. Top to bottom the column holds: a line, the tab widget, the indicator line,
     * a line, and the content frame.
     */
    private TabHost initTabHost(Context context) {
        final int tabsContainerId = 8000;
        final int untask = 8001;
        int screenWidht = context.getResources().getDisplayMetrics().widthPixels;
        TabHost tabHost = new TabHost(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        View sperateLine = new View(context);
        sperateLine.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams sperateParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 0.5f));
        container.addView(sperateLine, sperateParams);

        TabWidget tabwidget = new TabWidget(context);
        tabwidget.setId(android.R.id.tabs);

        LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(tabwidget, tabWidgetParams);

        mIndictorLine = new View(context);
        // Half the screen width, matching the two tab labels, which are each half the screen wide.
        int _width = getResources().getDisplayMetrics().widthPixels / 2;
        LinearLayout.LayoutParams _indictorLineParams = new LinearLayout.LayoutParams(
                _width, ICliUtils.PixelUtils.dp2px(context, 2));
        mIndictorLine.setBackgroundColor(Color.parseColor("#FF9900"));
        container.addView(mIndictorLine, _indictorLineParams);

        View sperateLin = new View(context);
        sperateLin.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams sperateLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 0.5f));
        container.addView(sperateLin, sperateLineParams);

        FrameLayout realContent = new FrameLayout(context);
        realContent.setId(android.R.id.tabcontent);

        LinearLayout.LayoutParams realContentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(realContent, realContentParams);

        mViewPager = new NoScrollViewPager(context);
        mViewPager.setId(tabsContainerId);

        FrameLayout.LayoutParams tabContentParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        realContent.addView(mViewPager, tabContentParams);

        // Requires the context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        mViewPager
                .setAdapter(new TaskViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()));

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tabHost.addView(container, contentParams);
        // Must come after the container is added, so that setup can find the tabs and tabcontent
        // views.
        tabHost.setup();

        int padding = ICliUtils.PixelUtils.dp2px(context, 11);

        ExTextView tab1 = new ExTextView(context);
        tab1.setPadding(0, padding, 0, padding);
        tab1.setText("试玩列表");
        tab1.setTextSize(14);
        tab1.setGravity(Gravity.CENTER);
        // Shared by both tab labels, so each label takes half the screen width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                screenWidht / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        tab1.setLayoutParams(params);

        // Both tabs point at the same content frame, so the tab host always shows the one pager;
        // what changes is the page mViewPager selects in the tab-change listener.
        TabHost.TabSpec date = tabHost.newTabSpec("我的任务")
                .setIndicator(tab1).setContent(android.R.id.tabcontent);
        tabHost.addTab(date);

        // The second tab's indicator is a container, so the red dot can overlap its label.
        RelativeLayout tab2Container = new RelativeLayout(context);

        ExTextView tab2 = new ExTextView(context);
        tab2.setPadding(0, padding, 0, padding);
        tab2.setGravity(Gravity.CENTER);
        tab2.setId(untask);
        tab2.setTextSize(14);
        tab2.setLayoutParams(params);
        tab2.setText("我的福利");
        tab2Container.addView(tab2);

        redDot = new View(context);
        redDot.setVisibility(View.GONE);
        final int dotWidth = ICliUtils.PixelUtils.dp2px(context, 12);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(dotWidth, dotWidth);
        dot.setColor(Color.parseColor("#FF4444"));
        redDot.setBackgroundDrawable(dot);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(dotWidth, dotWidth);
        // Pins the dot to the label's top-right corner, then pulls it 50dp in from the right and
        // 8dp down.
        rLayoutParams.addRule(RelativeLayout.ALIGN_TOP, untask);
        rLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, untask);
        rLayoutParams.rightMargin = ICliUtils.PixelUtils.dp2px(context, 50);
        rLayoutParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        tab2Container.addView(redDot, rLayoutParams);

        date = tabHost.newTabSpec("我的任务").setIndicator(tab2Container)
                .setContent(android.R.id.tabcontent);
        tabHost.addTab(date);

        return tabHost;
    }

    /**
     * Colors the selected tab's label and grays the rest. Only indicators that are themselves
     * ExTextView are recolored; the second tab's indicator is a RelativeLayout, so this loop skips
     * it.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View v = tabHost.getTabWidget().getChildAt(i);

            ExTextView tabText = null;

            if (v instanceof ExTextView) {
                tabText = (ExTextView) v;
            }

            if (tabHost.getCurrentTab() == i) {
                if (tabText != null) {
                    tabText.setTextColor(Color.parseColor("#FF9900"));
                }
            } else {
                if (tabText != null) {
                    tabText.setTextColor(Color.parseColor("#807F80"));
                }
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only a NestedListView starts nested scrolling here; any other scrolling child scrolls
        // without moving this layout.
        return target instanceof NestedListView;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        mParentHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * The layout moves before the list does. When the finger moves up (dy > 0), the layout scrolls
     * first until it reaches mBannerHeight. When the finger moves down, the layout comes back only
     * once the list cannot scroll further up. Example at 3x density: the banner is 384 px, scrollY
     * is 380 and dy is 10. scrollBy asks for 390, scrollTo clamps it to 384, yet consumed reports
     * all 10, so the list gets nothing.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean canScrollUp = ViewCompat.canScrollVertically(target, -1);
        // up
        if (dy > 0) {
            if (getScrollY() < mBannerHeight) {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        } else if (dy < 0) {
            if (getScrollY() > 0 && !canScrollUp) {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        // Flings are never consumed here, so the list handles every fling by itself.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    /**
     * scrollBy goes through scrollTo, so every scroll is clamped to the range 0 to mBannerHeight.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mBannerHeight) {
            y = mBannerHeight;
        }

        super.scrollTo(x, y);
    }

    /**
     * Reuses three fixed views across an endless range of positions; position % mSize picks the
     * view.
     */
    static class HeadAdapter extends PagerAdapter {

        private int mSize;
        private AppstoreSignView mSignView;
        /**
         * Default click target for the third page; setAction replaces it.
         */
        private String mAction = "http://cdn.adsdk.example/htmljs/taobao2/index.html";
        private Context mContext;
        private ImageView mOne;
        private ImageView mTwo;

        public HeadAdapter(Context context, int size) {
            mSize = size;
            mContext = context;
            // The page views are created once here and reused for every position that maps to
            // them.
            mSignView = new AppstoreSignView(context);
            mOne = new ImageView(context);
            ImageLoader.get().load(
                    "https://res.adsdk.example/nsdk/res/imgstatic/incite_head_2.png",
                    mOne);
            mTwo = new ImageView(context);
            ImageLoader.get().load(
                    "https://res.adsdk.example/nsdk/res/imgstatic/taobao_banner.png",
                    mTwo);
            // A click sends a GET trace with the user id and then opens ADBrowser. The target URL
            // is passed as the intent action, and the user id goes in the "databundle" extra.
            mTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("t", "sdk_incite");
                    params.put("op1", "CLICK_TAOBAO");
                    params.put("op3", AppStoreFragment.sUserId);
                    params.put("opt_v", "1.681");
                    HttpLite.get().doGet("http://rcv.adsdk.example/trace", params,
                            null);
                    Intent intent = new Intent(mContext, ADBrowser.class);
                    // mAction is read at click time, so a later setAction call takes effect on the
                    // next click.
                    intent.setAction(mAction);
                    Bundle bundle = new Bundle();
                    bundle.putString("memberid", AppStoreFragment.sUserId);
                    intent.putExtra("databundle", bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        public void setAction(String action) {
            mAction = action;
        }

        public void destroy() {
            if (mSignView != null) {
                mSignView.destroy();
            }
        }

        @Override
        public int getCount() {
            // An effectively endless count, so the banner can be swiped in either direction for as
            // long as the user likes.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: position 1001 gives 1001 % 3 = 2, so mTwo is shown. If mSize were above 3,
            // realPos 3 and up would fall through to an empty View.
            int realPos = position % mSize;
            View mChild = new View(mContext);
            if (realPos == 0) {
                mChild = mSignView;
                // The same view instance serves positions 3 apart and may still sit in the
                // container; adding a view that already has a parent throws IllegalStateException,
                // so it is detached first.
                if (mSignView.getParent() != null) {
                    ((ViewGroup) mChild.getParent()).removeView(mSignView);
                }
            } else if (realPos == 1) {
                mChild = mOne;
                if (mOne.getParent() != null) {
                    ((ViewGroup) mChild.getParent()).removeView(mOne);
                }
            } else if (realPos == 2) {
                mChild = mTwo;
                if (mTwo.getParent() != null) {
                    ((ViewGroup) mChild.getParent()).removeView(mTwo);
                }
            }
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(mChild, params);
            return mChild;
        }

        /**
         * Views stay in the container after leaving the screen; instantiateItem detaches them when
         * they are needed again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Two pages, one per tab, selected only through the tab-change listener.
     */
    static class TaskViewPagerAdapter extends FragmentPagerAdapter {

        public TaskViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 is AppStoreFragment and every other index is MyTasksFragment.
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for that
            // position yet.
            return i == 0 ? new AppStoreFragment() : new MyTasksFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
