/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), whose v2 form is not served by any
 * registry: the load-more footer of BaseQuickAdapter. A subclass names its layout and the three child views for
 * the loading, failed and end states; the adapter sets the state and this class shows the matching child.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    /** Idle: the next bind of the footer asks for more. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    /** The last request failed; a tap on the footer retries. */
    public static final int STATUS_FAIL = 3;
    /** No more pages. */
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /**
     * Shows the child view of the current state and hides the others.
     */
    public void convert(BaseViewHolder holder) {
        showChild(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        showChild(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        showChild(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private void showChild(BaseViewHolder holder, @IdRes int viewId, boolean visible) {
        if (viewId == 0) {
            return;
        }
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the footer view; by default it inflates getLayoutId().
     */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    /** 0 when there is no end view. */
    @IdRes
    protected abstract int getLoadEndViewId();
}
