package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The row of next album episodes under a feed item. resetState folds it to zero height while new
 * entries are bound; refreshState unfolds it to its content height when it has entries and keeps
 * it folded when it has none, so an item without a playlist takes no space.
 */
public class ExpandRecyclerView extends RecyclerView {

    public ExpandRecyclerView(Context context) {
        this(context, null);
    }

    public ExpandRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetState() {
        setHeight(0);
    }

    public void refreshState() {
        boolean hasEntries = getAdapter() != null && getAdapter().getItemCount() > 0;
        setHeight(hasEntries ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
