package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of a list ad item that holds the ad's own view (a Pangolin video view or the CPC
 * player), filling the frame.
 */
public class AdParentLayout extends FrameLayout {

    public AdParentLayout(Context context) {
        super(context);
    }

    public AdParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAdView(View adView) {
        if (adView != null) {
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
