package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager without predictive item animations, for lists whose data is swapped
 * while an animation could still be running (comment lists that insert and replace rows).
 */
public class NoAnimLinearLayoutManager extends LinearLayoutManager {

    public NoAnimLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
