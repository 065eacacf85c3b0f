/*
 * Shows a pull-to-refresh, paged list of order items as the view side of an order list presenter.
 * A pull, or the automatic refresh when the fragment is first visible, calls
 * presenter.refreshOrders. Scrolling to the footer calls presenter.loadMoreOrders. The presenter
 * answers through showOrderList or showErrorMessage, and presenter.isRefresh() tells the shared
 * BaseAdapterUtil helpers which kind of request is being answered. initView builds the adapter,
 * its empty view and its footer, so the bound views must exist before it runs.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.pay.model.OrderItemModel;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.IOrderListPresenter;
import com.selvirel.video.qkduser.presenter.impl.OrderListPresenter;
import com.selvirel.video.qkduser.view.IOrderListView;
import com.selvirel.video.qkduser.view.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements IOrderListView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSrlRefresh;

    /**
     * Created with this fragment as its view, so results come back through showOrderList and
     * showErrorMessage.
     */
    private IOrderListPresenter presenter;
    private OrderListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        adapter = new OrderListAdapter(new ArrayList<>());
        presenter = new OrderListPresenter(this);
    }

    @Override
    protected void initView(View view) {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(getContext()));
        setupRecyclerView();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        // Once attached, every refresh ends here, whether it was started by a pull or by
        // autoRefresh.
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refreshOrders();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        // The first page loads when the list opens, through the refresh header as a pull would.
        finishRefresh();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Starts a refresh: autoRefresh shows the header and fires the OnRefreshListener set in
     * initView, which calls presenter.refreshOrders.
     */
    @Override
    protected void finishRefresh() {
        mSrlRefresh.autoRefresh();
    }

    @Override
    public void showOrderList(List<OrderItemModel> list) {
        // The header animation is stopped before the list is filled, whether this page answers a
        // refresh or a load-more.
        mSrlRefresh.finishRefresh();
        // presenter.isRefresh() tells the helper which request this page answers, and the text and
        // drawable passed here are what it shows when there are no rows.
        BaseAdapterUtil.setListData(presenter.isRefresh(), list, 10, adapter, "\u6682\u65e0\u5145\u503c\u8bb0\u5f55",
                R.drawable.empty, false,
                null, null, null, false);
    }

    @Override
    public void showErrorMessage(String error) {
        // The error may answer either kind of request, so both the refresh header and the
        // load-more footer are stopped.
        mSrlRefresh.finishRefresh();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showErrorView(adapter, getActivity(), presenter.isRefresh(), null, mContext.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts over with refreshOrders instead of repeating a failed
                        // load-more.
                        presenter.refreshOrders();
                    }
                });
    }

    private void setupRecyclerView() {
        adapter = new OrderListAdapter(new ArrayList<>());
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter, 10));
        // Passing mRecyclerView lets the adapter watch scrolling and call presenter.loadMoreOrders
        // at the end of the list. That view is already bound because this runs from initView.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreOrders();
            }
        }, mRecyclerView);
        // initEmptyView sets the view on the adapter field, so it has to run after the adapter
        // above is created.
        initEmptyView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // The view is inflated against the RecyclerView's parent with attachToRoot false, so it
        // gets that parent's layout params without being added to it. The adapter shows it in
        // place of rows when there is no data.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("\u6682\u65e0\u5145\u503c\u8bb0\u5f55");
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
