package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvirel.video.qkdbase.base.listener.ItemClickListener;

/**
 * RecyclerView adapter whose subclasses bind rows in onBindItemViewHolder and attach an
 * AdapterClickListener to pass row clicks to the ItemClickListener set on the adapter.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Row click handler carrying the row's position.
     */
    protected class AdapterClickListener implements View.OnClickListener {

        private final int position;

        public AdapterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }
}
