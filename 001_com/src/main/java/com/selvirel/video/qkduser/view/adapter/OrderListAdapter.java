/*
 * Renders recharge order rows for BaseQuickAdapter using the item_order layout. Each row shows a
 * 充值-prefixed title, a status text and an update time. The status text is tinted by whether the
 * order succeeded.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.pay.model.OrderItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkduser.R;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderItemModel, BaseViewHolder> {

    public OrderListAdapter(@Nullable List<OrderItemModel> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderItemModel item) {
        bindOrderItem(helper, item);
    }

    /**
     * The text is built with String.format, so a title of "100" becomes "充值100". The status is
     * tinted color_DD8C00 when isSuccess is true and color_FF0000 otherwise. Both colors are
     * resolved from the application context.
     */
    protected void bindOrderItem(BaseViewHolder helper, OrderItemModel item) {
        helper.setText(R.id.tv_order_content, String.format("充值%s", item.getTitle()))
                .setText(R.id.tv_order_status, item.getStatusDesc())
                .setText(R.id.tv_order_date, item.getUpdateTime());
        helper.setTextColor(R.id.tv_order_status, item.isSuccess() ?
                ContextCompat.getColor(ContextUtil.getContext(), R.color.color_DD8C00) :
                ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FF0000));
    }
}
