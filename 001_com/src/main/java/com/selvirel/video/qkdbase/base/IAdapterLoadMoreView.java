package com.selvirel.video.qkdbase.base;

/**
 * A list adapter that caps how many items load-more may bring in: the page sets the cap and the
 * load-more view asks whether the list is still below it.
 */
public interface IAdapterLoadMoreView {

    void setMaxCount(int maxCount);

    boolean isLessThanMaxCount();
}
