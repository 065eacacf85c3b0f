/*
 * Shows watch history rows in a RecyclerView. Each row has a cover image, a duration and a title
 * taken from a HistoryVideoModel at its position. The list is held by reference.
 * onCreateViewHolder inflates item_history into a ViewHolder, which binds its three views with
 * ButterKnife, and onBindItemViewHolder fills them and attaches a click listener.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;

import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter {

    /**
     * This list must be non-null, since getItemCount calls size on it directly.
     */
    private List<HistoryVideoModel> videos;

    public HistoryAdapter(Context context, List<HistoryVideoModel> videos) {
        super(context);
        this.videos = videos;
    }

    public List<HistoryVideoModel> getVideos() {
        return videos;
    }

    /**
     * This only swaps the reference. The caller must notify the adapter afterwards, or the
     * RecyclerView keeps showing the old rows.
     */
    public void setVideos(List<HistoryVideoModel> videos) {
        this.videos = videos;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A new listener is made on every bind, holding the position as it was at bind time.
        holder.itemView.setOnClickListener(new AdapterClickListener(position));
        HistoryVideoModel model = videos.get(position);
        try {
            Integer.valueOf(model.getContentType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cover URL is built from the model's image field, and the image is loaded at a size
        // of 129dp converted to pixels for the device.
        LoadImageUtil.loadImage(viewHolder.mHistoryImg, LoadImageUtil.buildImageUrl(model.getCoverImage()), DensityUtil.dp2px(129.0F));
        viewHolder.mTimeTv.setText(model.getDuration());
        viewHolder.mContentTv.setText(model.getTitle());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.history_img)
        SimpleDraweeView mHistoryImg;
        @BindView(R2.id.time_tv)
        TextView mTimeTv;
        @BindView(R2.id.content_tv)
        TextView mContentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
