package com.selvirel.video.qkdbase.widget.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark that CommonNavigator draws under the tab titles, following the pager's scroll.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The bounds of every title, in the indicator's coordinates, after each layout.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
