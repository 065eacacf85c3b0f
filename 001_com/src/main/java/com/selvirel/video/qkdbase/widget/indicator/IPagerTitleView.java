package com.selvirel.video.qkdbase.widget.indicator;

/**
 * A tab title of CommonNavigator. While the pager scrolls from one page to the next, the title
 * being left gets onLeave and the one being entered gets onEnter, with the share of the way done.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
