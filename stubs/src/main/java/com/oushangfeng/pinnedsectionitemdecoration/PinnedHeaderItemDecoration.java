/*
 * Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration), which is not served by
 * any registry: draws the header row of the section at the top of the list over the rows, pinned there while its
 * section scrolls under it, and pushed up by the next section's header as that one arrives.
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /** Rows of this view type are section headers. */
    private final int headerViewType;

    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder pinnedHolder;
    /** Adapter position bound into pinnedHolder, or -1 when it must be bound again. */
    private int pinnedPosition = -1;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            pinnedPosition = -1;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            pinnedPosition = -1;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            pinnedPosition = -1;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            pinnedPosition = -1;
        }
    };

    private PinnedHeaderItemDecoration(int headerViewType) {
        this.headerViewType = headerViewType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter current = parent.getAdapter();
        if (current != adapter) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = current;
            pinnedHolder = null;
            pinnedPosition = -1;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = findHeaderPosition(firstPosition);
        if (headerPosition == -1) {
            return;
        }

        if (pinnedHolder == null) {
            pinnedHolder = adapter.createViewHolder(parent, headerViewType);
        }
        View header = pinnedHolder.itemView;
        if (headerPosition != pinnedPosition) {
            adapter.bindViewHolder(pinnedHolder, headerPosition);
            pinnedPosition = headerPosition;
        }
        measureAndLayout(parent, header);

        // The next header pushes this one up once it reaches its bottom edge.
        int top = parent.getPaddingTop();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == headerViewType) {
                int distance = child.getTop() - (top + header.getHeight());
                if (distance < 0) {
                    offset = distance;
                }
                break;
            }
        }

        int left = parent.getPaddingLeft();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            left += ((ViewGroup.MarginLayoutParams) params).leftMargin;
        }
        canvas.save();
        canvas.translate(left, top + offset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restore();
    }

    /** The last header row at or above the given position, or -1. */
    private int findHeaderPosition(int fromPosition) {
        for (int position = Math.min(fromPosition, adapter.getItemCount() - 1); position >= 0; position--) {
            if (adapter.getItemViewType(position) == headerViewType) {
                return position;
            }
        }
        return -1;
    }

    /** Lays the header out across the list's width, at its own height. */
    private static void measureAndLayout(RecyclerView parent, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int margins = 0;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = ((ViewGroup.MarginLayoutParams) params).leftMargin
                    + ((ViewGroup.MarginLayoutParams) params).rightMargin;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - margins;
        int heightSpec;
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    public static class Builder {

        private final int headerViewType;

        /**
         * headerViewType: the adapter view type of the section header rows.
         */
        public Builder(int headerViewType) {
            this.headerViewType = headerViewType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(headerViewType);
        }
    }
}
