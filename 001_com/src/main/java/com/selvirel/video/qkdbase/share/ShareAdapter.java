/*
 * Shows share-platform buttons in a RecyclerView, choosing each icon from the item's numeric id
 * and giving every cell the same width. The width is computed once in the constructor and handed
 * to each holder, which also sizes the icon as a square at three quarters of that width.
 */
package com.selvirel.video.qkdbase.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.share.model.ShareBtnItem;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;

import java.util.List;

public class ShareAdapter extends BaseRecyclerAdapter {

    /**
     * Indexed by item id minus 1, so ids 1 to 7 have icons, and ids 6 and 7 share the copy icon.
     */
    private int[] iconIds = new int[]{R.drawable.icon_share_timeline, R.drawable
            .icon_share_wx, R.drawable.icon_share_qq, R.drawable.icon_share_qzone, R
            .drawable.icon_share_sina, R.drawable.icon_share_copy, R.drawable
            .icon_share_copy};
    private List<ShareBtnItem> items;
    private int itemWidth;

    public ShareAdapter(Context context, List<ShareBtnItem> items) {

        super(context);
        this.items = items;

        // Cell width is the screen width minus 60dp, split four ways for 1 to 4 items and evenly
        // for 5 or more; an empty list leaves 0. Example: 1080px at density 3 gives 180px off, so
        // 900/4 = 225px, and with 6 items 900/6 = 150px.
        if (items.size() > 0 && items.size() <= 4) {
            itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 60.0F)) / 4;
        }

        if (items.size() >= 5) {
            itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 60.0F)) / items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlatformHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_share_panel, parent, false), itemWidth);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        PlatformHolder platformHolder = (PlatformHolder) holder;
        holder.itemView.setOnClickListener(new BaseRecyclerAdapter.ItemClickListener(position));

        ShareBtnItem item = items.get(position);
        // The click listener is attached first; an item whose id has no icon keeps its position
        // but is hidden with GONE.
        int iconIndex = item.getId() - 1;
        if (iconIndex >= 0 && iconIndex < iconIds.length) {
            platformHolder.itemView.setVisibility(View.VISIBLE);
            platformHolder.mIspImg.setImageResource(iconIds[iconIndex]);
            platformHolder.mIspText.setText(item.getName());
        } else {
            platformHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PlatformHolder extends RecyclerView.ViewHolder {

        @BindView(com.selvirel.video.R.id.person_item_setting)
        ImageView mIspImg;

        @BindView(com.selvirel.video.R.id.ll_setting_account)
        TextView mIspText;

        public PlatformHolder(View itemView, int width) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The inflated layout params are changed in place; integer math turns a 225px cell
            // into a 168px icon.
            itemView.getLayoutParams().width = width;
            ViewGroup.LayoutParams params = mIspImg.getLayoutParams();
            params.width = width * 3 / 4;
            params.height = width * 3 / 4;
        }
    }
}
