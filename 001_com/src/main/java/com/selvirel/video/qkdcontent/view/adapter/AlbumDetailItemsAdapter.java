package com.selvirel.video.qkdcontent.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

/**
 * Episode buttons of an album. DETAIL is the horizontal strip in the video detail header, LIST
 * the grid of AlbumDetailItemsFragment. The episode that is playing (the item's
 * albumPlayingPosition) is shown selected. A tap hands out the episode id, its album id and its
 * cover url.
 */
public class AlbumDetailItemsAdapter extends RecyclerView.Adapter<AlbumDetailItemsAdapter.ItemViewHolder> {

    public enum From {
        DETAIL, LIST
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String id, String albumId, String coverUrl);
    }

    private final From from;
    private final List<VideoItemModel> items;
    private OnItemClickListener onItemClickListener;

    public AlbumDetailItemsAdapter(From from, List<VideoItemModel> items) {
        this.from = from;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = from == From.DETAIL ? R.layout.item_album_detail_episode : R.layout.item_album_detail_episode_grid;
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        VideoItemModel item = items.get(position);
        holder.episodeTv.setText(TextUtils.isEmpty(item.getEpisode()) ? String.valueOf(position + 1) : item.getEpisode());
        // Every episode of a play list carries the same playing position.
        holder.episodeTv.setSelected(item.getAlbumPlayingPosition() == position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener == null || pos == RecyclerView.NO_POSITION || ClickUtil.isFastDoubleClick()) {
                return;
            }
            VideoItemModel clicked = items.get(pos);
            onItemClickListener.onItemClick(v, pos, clicked.getId(), clicked.getAlbumId(), clicked.getCoverImgUrl());
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView episodeTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            episodeTv = itemView.findViewById(R.id.tv_album_episode);
        }
    }
}
