package com.selvirel.video.qkdbase.event;

/**
 * Posted after the cold-start config arrived, carrying its AB-test hide-layout mode (0 none; 2 and
 * 3 hide the gaps between videos, see AbTestManager), so open lists restyle their items.
 */
public class HideLayoutEvent {

    private int hideLayout;

    private HideLayoutEvent(int hideLayout) {
        this.hideLayout = hideLayout;
    }

    public static HideLayoutEvent newInstance(int hideLayout) {
        return new HideLayoutEvent(hideLayout);
    }

    public int getHideLayout() {
        return hideLayout;
    }
}
