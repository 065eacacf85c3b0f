package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException a RecyclerView throws
 * when its adapter's data changed without a matching notify: the layout pass is dropped and the next one draws the
 * list again.
 */
public class CrashCatchLinearManager extends LinearLayoutManager {
    private static final String TAG = "CrashCatchLinearManager";

    public CrashCatchLinearManager(Context context) {
        super(context);
    }

    public CrashCatchLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
