/*
 * Loads the user's orders page by page. refreshOrders and loadMoreOrders go through the paging
 * base class, whose callback supplies a request type that is sent as the page index. Each request
 * is stored, and its result arrives as a PayEvent. Only the event whose requestId matches the
 * latest request reaches dispatchResult, which calls one of three callbacks with the view.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.pay.PayEvent;
import com.selvirel.sdk.pay.model.GetOrderListResponse;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.presenter.IOrderListPresenter;
import com.selvirel.video.qkduser.view.IOrderListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListPresenter extends BasePagePresenter<IOrderListView> implements IOrderListPresenter {

    public static final int PAGE_SIZE = 10;

    private EMRequest request;

    public OrderListPresenter(IOrderListView view) {
        super(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(PayEvent event) {
        if (getView() == null) {
            return;
        }
        // Events from other pay requests, or from a request superseded by a later refresh or
        // load-more, are ignored.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        dispatchResult(event,
                new BasePresenter.ResultViewWithExtCallback<GetOrderListResponse, IOrderListView>() {
                    @Override
                    public void onSuccess(GetOrderListResponse response, Object ext, IOrderListView view) {
                        // A success that has no data passes null to showOrderList rather than an
                        // empty list.
                        view.showOrderList(response.getData() == null ? null : response.getData().getItems());
                    }

                    @Override
                    public void onFailure(GetOrderListResponse response, Object ext, IOrderListView view) {
                        // Both the failure and the error path show the event's msg, not a message
                        // read from the response.
                        view.showErrorMessage(event.msg);
                    }

                    @Override
                    public void onError(Object ext, IOrderListView view) {
                        view.showErrorMessage(event.msg);
                    }
                });
    }

    @Override
    public void loadMoreOrders() {
        requestLoadMore(new BasePagePresenter.OnReqLoadMoreCallBack() {
            @Override
            public void onRequest(int requestType) {
                requestOrders(requestType);
            }
        });
    }

    @Override
    public void refreshOrders() {
        requestRefresh(new BasePagePresenter.OnReqRefreshCallBack() {
            @Override
            public void onRequest(int requestType) {
                // Only the refresh hides the loading indicator before sending; load-more does not.
                IOrderListView view = getView();
                if (view != null) {
                    view.hideLoading();
                }
                requestOrders(requestType);
            }
        });
    }

    /**
     * pageIndex is the requestType the base class passed; each call asks for 10 orders and
     * replaces the stored request.
     */
    private void requestOrders(int pageIndex) {
        request = QkdApi.getPayApi().getOrderList(pageIndex, 10);
    }
}
