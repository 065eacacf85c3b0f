/*
 * Builds a scroll view around one frame that stacks the title row and, over it, the indicator
 * layer, so the indicator spans the whole title row and scrolls with it. setAdapter fills both
 * from the adapter; each layout measures the titles and hands their bounds to the indicator; the
 * pager callbacks, forwarded by MagicIndicator, recolour the titles, move the indicator and scroll
 * the current title into view. currentIndex is the shared state: it picks the selected title after
 * a rebuild, the page the indicator is reset to after layout, and the page re-selected when
 * scrolling stops.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar a MagicIndicator shows: a horizontally scrolling row of the adapter's titles with
 * the indicator drawn over it. It passes the pager's scroll on to the titles and the indicator and
 * keeps the current title in view.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Lets the frame stretch to the navigator's width when the titles together are narrower
        // than it.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(context);
        content.addView(titleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    /**
     * Old titles and indicator are cleared first, so a second setAdapter, or a null adapter,
     * leaves no stale views behind.
     */
    private void rebuild() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is left out of both the row and the titles list.
            if (title instanceof View) {
                titles.add(title);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                // currentIndex survives a rebuild, so a new adapter starts with the same tab
                // selected.
                if (i == currentIndex) {
                    title.onSelected(i, count);
                } else {
                    title.onDeselected(i, count);
                }
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        // Bounds are taken in the title row's coordinates, which match the indicator layer because
        // both fill the same frame from its origin.
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            Rect rect = new Rect(child.getLeft() + child.getPaddingLeft(), child.getTop(),
                    child.getRight() - child.getPaddingRight(), child.getBottom());
            if (child instanceof TextView) {
                // Under the text only, centred in the title.
                TextView textView = (TextView) child;
                // Example: a title from 100 to 300 whose text measures 80 px has its centre at
                // 200, giving bounds 160 to 240.
                int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
                int center = (child.getLeft() + child.getRight()) / 2;
                rect.left = center - textWidth / 2;
                rect.right = center + textWidth / 2;
            }
            bounds.add(rect);
        }
        indicator.onPositionDataProvide(bounds);
        // After every layout the indicator is redrawn at currentIndex with no offset.
        indicator.onPageScrolled(currentIndex, 0, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        // An offset of 0 means resting on a page, so nothing is blended. Example: position 1 with
        // offset 0.3 gives title 1 onLeave(0.3) and title 2 onEnter(0.3); the last title has no
        // next one and only gets onLeave.
        if (position >= 0 && position < count && positionOffset > 0) {
            titles.get(position).onLeave(position, count, positionOffset, true);
            if (position + 1 < count) {
                titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (position >= 0 && position < titleContainer.getChildCount()) {
            View child = titleContainer.getChildAt(position);
            // Centres the title in the visible area. Example: a 400 px wide view and a 100 px
            // title at left 500 give 500 - 150 = 350; the first titles give negative targets,
            // clamped to 0.
            int target = child.getLeft() - (scrollView.getWidth() - child.getWidth()) / 2;
            scrollView.smoothScrollTo(Math.max(0, target), 0);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // When the pager settles, re-running onPageSelected sets every title back to its plain
        // selected or normal colour, replacing any part-way blend left by onLeave and onEnter.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(currentIndex);
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
