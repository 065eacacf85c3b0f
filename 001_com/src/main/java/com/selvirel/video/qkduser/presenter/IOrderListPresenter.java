package com.selvirel.video.qkduser.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

public interface IOrderListPresenter extends IBasePresenter {

    /**
     * True when the latest request was a refresh: the view replaces the list instead of
     * appending the page.
     */
    boolean isRefresh();

    void loadMoreOrders();

    void refreshOrders();
}
