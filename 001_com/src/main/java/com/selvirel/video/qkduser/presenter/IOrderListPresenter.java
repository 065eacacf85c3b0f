package com.selvirel.video.qkduser.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

public interface IOrderListPresenter extends IBasePresenter {

    /**
     * The view checks this before asking loadMoreOrders for another page.
     */
    boolean hasMore();

    void loadMoreOrders();

    void refreshOrders();
}
