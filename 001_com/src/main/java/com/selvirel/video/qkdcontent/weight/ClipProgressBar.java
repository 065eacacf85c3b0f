package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin horizontal progress line along the bottom edge of the in-feed player, shown while the
 * controls are hidden.
 */
public class ClipProgressBar extends ProgressBar {

    public ClipProgressBar(Context context) {
        this(context, null);
    }

    public ClipProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
