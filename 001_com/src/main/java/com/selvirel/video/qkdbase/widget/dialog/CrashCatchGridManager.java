package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A GridLayoutManager that, like CrashCatchLinearManager, survives the "Inconsistency detected"
 * IndexOutOfBoundsException of a RecyclerView whose data changed without a matching notify: the
 * layout pass is dropped and the next one draws the grid again.
 */
public class CrashCatchGridManager extends GridLayoutManager {
    private static final String TAG = "CrashCatchGridManager";

    public CrashCatchGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout dropped", e);
        }
    }
}
