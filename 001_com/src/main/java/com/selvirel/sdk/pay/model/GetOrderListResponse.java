/*
 * Server reply to the order-list request, wrapping an OrderListModel in its data field.
 */
package com.selvirel.sdk.pay.model;

import com.selvirel.sdk.Response;

public class GetOrderListResponse  extends Response {
    private OrderListModel data;

    public OrderListModel getData() {
        return data;
    }

    public void setData(OrderListModel data) {
        this.data = data;
    }
}
