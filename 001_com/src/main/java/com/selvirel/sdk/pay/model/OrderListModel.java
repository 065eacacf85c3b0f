package com.selvirel.sdk.pay.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.util.List;

/**
 * The "data" of /pay/order/list: one page of orders, newest first.
 */
public class OrderListModel {

    @SerializedName("items")
    private List<OrderItemModel> items;

    @SerializedName("pager")
    private Pager pager;

    public List<OrderItemModel> getItems() {
        return items;
    }
}
