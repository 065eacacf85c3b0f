/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), whose v2 form is not served by any
 * registry: a list item that tells a multi-type adapter which layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The view type of this item; BaseMultiItemQuickAdapter maps it to a layout.
     */
    int getItemType();
}
