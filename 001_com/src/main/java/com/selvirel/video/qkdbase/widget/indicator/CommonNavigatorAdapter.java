package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

/**
 * Supplies the tab titles and the indicator of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * Null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
