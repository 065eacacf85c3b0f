/*
 * Shows one tappable name per hobby option and reports the tapped option by its current adapter
 * position. The given list is stored as is, not copied, so later changes to it show only after a
 * notify call. The listener can be set or replaced at any time, because each click reads the field
 * when it fires.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer buttons of the feed's hobby card, one per option; a tap hands the option's index to
 * the listener.
 */
public class HobbyGatherAdapter extends RecyclerView.Adapter<HobbyGatherAdapter.HobbyViewHolder> {

    private final List<HobbyItemModel.HobbyListContent> hobbyList;
    private OnHobbyItemClickListener listener;

    public HobbyGatherAdapter(List<HobbyItemModel.HobbyListContent> hobbyList) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // check.
        this.hobbyList = hobbyList == null ? new ArrayList<HobbyItemModel.HobbyListContent>() : hobbyList;
    }

    public void setOnHobbyItemClickListener(OnHobbyItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HobbyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_gather, parent, false);
        return new HobbyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final HobbyViewHolder holder, int position) {
        HobbyItemModel.HobbyListContent content = hobbyList.get(position);
        // A null option still gets a row, shown with empty text.
        holder.nameView.setText(content != null ? content.getName() : "");
        holder.nameView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because rows
            // can move without being rebound. NO_POSITION means the row is being removed or its
            // data changed before layout, and the tap is then ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onHobbyItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hobbyList.size();
    }

    public interface OnHobbyItemClickListener {
        void onHobbyItemClick(View view, int position);
    }

    static class HobbyViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        HobbyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_hobby_item);
        }
    }
}
