/*
 * Order list view: the presenter hides loading, then shows the orders or an error message.
 */
package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.pay.model.OrderItemModel;

import java.util.List;

public interface IOrderListView {
    void hideLoading();
    void showOrderList(List<OrderItemModel> datas);
    void showErrorMessage(String message);
}
