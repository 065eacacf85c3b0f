package com.selvirel.video.qkdbase.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvirel.video.qkdbase.R;

/**
 * The app's load-more footer: a spinner while a page loads, a retry text after a failure and an
 * end text when there are no more pages. The end text is left out when setShowEndView(false) was
 * set, or when the whole list is shorter than one page (there was never more to load).
 */
public class BaseLoadMoreView extends LoadMoreView {

    private BaseQuickAdapter adapter;
    private int pageSize;
    private boolean showEndView = true;

    public BaseLoadMoreView bindAdapter(BaseQuickAdapter adapter) {
        return bindAdapter(adapter, 0);
    }

    public BaseLoadMoreView bindAdapter(BaseQuickAdapter adapter, int pageSize) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        return this;
    }

    public BaseLoadMoreView setShowEndView(boolean showEndView) {
        this.showEndView = showEndView;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        if (getLoadMoreStatus() == STATUS_END) {
            boolean shortList = adapter != null && pageSize > 0 && adapter.getData().size() < pageSize;
            holder.getView(getLoadEndViewId()).setVisibility(showEndView && !shortList
                    ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_base_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
