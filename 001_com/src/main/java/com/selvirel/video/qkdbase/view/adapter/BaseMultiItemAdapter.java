package com.selvirel.video.qkdbase.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A multi-type RecyclerView adapter over BaseMultiItemQuickAdapter: a subclass binds a whole row in
 * convertItem, and a partial change (notifyItemChanged with a payload) in convertItemPayloads, which
 * gets the row's data position.
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> {

    public BaseMultiItemAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected abstract void convertItem(VH helper, T item);

    protected abstract void convertItemPayloads(VH helper, int position, List<Object> payloads);

    @Override
    protected void convert(VH helper, T item) {
        convertItem(helper, item);
    }

    @Override
    protected void convertPayloads(VH helper, T item, @NonNull List<Object> payloads) {
        convertItemPayloads(helper, helper.getAdapterPosition() - getHeaderLayoutCount(), payloads);
    }
}
