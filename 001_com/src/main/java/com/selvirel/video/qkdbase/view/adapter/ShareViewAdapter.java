/*
 * Binds a list of integer share types to a row of ShareButton cells and sizes each cell so four
 * and a half fit across the screen. Each type is looked up in SocialUtils.getShareItemMap for its
 * label and icon. The BusinessBody flags switch the like and favorite icons, and the download type
 * shows a cached or downloadable state. A tap forwards the type to the registered
 * ShareButtonClickListener. setBusinessBody triggers no refresh, so a body set after the last bind
 * appears only once items are rebound.
 */
package com.selvirel.video.qkdbase.view.adapter;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.share.R;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.view.ShareButton;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ShareViewAdapter extends RecyclerView.Adapter {

    public static final int MAX_SHOWN_ITEMS = 5;

    /**
     * Starts empty and is replaced, not copied, by setShareTypes; getShareTypes hands out this
     * same list, so outside edits change what the adapter sees without notifying it.
     */
    private List<Integer> shareTypes = new ArrayList<>();
    private Context context;
    private ShareButtonClickListener clickListener;
    private BusinessBody businessBody;
    /**
     * Edge spacing from DensityUtil.dp2px(10). It pads the outer side of the end cells and is
     * subtracted three times when sizing cells.
     */
    private int padding;
    /**
     * Width of an inner cell; stays 0 when built with a null context. With 30px padding on a
     * 1080px-wide screen, (1080 - 90) / 4.5 = 220px, and end cells get 250px.
     */
    private int itemWidth;

    public ShareViewAdapter(Context context) {
        this.context = context;
        padding = DensityUtil.dp2px(10.0f);
        if (context != null) {
            // four and a half buttons fit the visible width
            itemWidth = (int) ((DensityUtil.getScreenWidth(context) - padding * 3) / 4.5f);
        }
    }

    public List<Integer> getShareTypes() {
        return shareTypes;
    }

    /**
     * A null or empty list is ignored: the previous types stay and no refresh happens, so this
     * cannot clear the row.
     */
    public void setShareTypes(List<Integer> shareTypes) {
        if (shareTypes != null && shareTypes.size() != 0) {
            this.shareTypes = shareTypes;
            notifyDataSetChanged();
        }
    }

    /**
     * Only stored; bound items pick up new like, favorite and download state on their next bind.
     */
    public void setBusinessBody(BusinessBody businessBody) {
        this.businessBody = businessBody;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_button, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareButtonViewHolder viewHolder = (ShareButtonViewHolder) holder;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // The first and last items are widened by padding and padded on their outer edge, so the
        // row has a margin at both ends. With a single item, both edges are padded. The padding is
        // set on every bind; the width only when it actually changes.
        if (position == 0 || position == getItemCount() - 1) {
            if (layoutParams.width != itemWidth + padding) {
                layoutParams.width = itemWidth + padding;
            }
            viewHolder.itemView.setPadding(position == 0 ? padding : 0, 0,
                    position == getItemCount() - 1 ? padding : 0, 0);
        } else {
            if (layoutParams.width != itemWidth) {
                layoutParams.width = itemWidth;
            }
            viewHolder.itemView.setPadding(0, 0, 0, 0);
        }
        // Forced visible on each bind since recycled holders reuse the same button.
        viewHolder.shareButton.setVisibility(View.VISIBLE);
        // Final so the click listener below captures this position's type rather than reading the
        // list at click time.
        final int shareType = shareTypes.get(position);
        // Types missing from the map get only the width and padding set above, with no label, icon
        // or listener.
        if (SocialUtils.getShareItemMap().containsKey(shareType)) {
            int[] iconInfo = (int[]) SocialUtils.getShareItemMap().get(shareType);
            // The entry must hold three ints: index 1 is the default drawable and index 2 the
            // label string. Any other length leaves label and icon unset but still wires the
            // click.
            if (iconInfo != null && iconInfo.length == 3) {
                viewHolder.shareButton.setDesText(context.getResources().getString(iconInfo[2]));
                viewHolder.shareButton.setIconImage(ContextCompat.getDrawable(context, getIconRes(shareType, iconInfo[1])));
            }
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickListener is read at tap time, so a listener set after binding still
                    // receives the type.
                    if (clickListener != null) {
                        clickListener.onShareButtonClick(shareType);
                    }
                }
            });
            // 11: download
            if (shareType == 11 && businessBody != null && businessBody.downloadModel != null) {
                // A URL the download manager already holds switches the button to its in-album
                // state; otherwise the button is set up to download that URL.
                if (VideoDownloadManger.getInstance().isCached(businessBody.downloadModel.getUrl())) {
                    viewHolder.shareButton.showViewInAlbum();
                } else {
                    viewHolder.shareButton.setDownload(businessBody.downloadModel.getUrl());
                }
            }
        }
    }

    /**
     * For types 10 and 9 with a BusinessBody, the flag picks the selected or plain drawable; e.g.
     * type 10 with isAddLike true yields icon_more_praise_selected. Without a body, or for any
     * other type, the map's default icon is returned.
     */
    private int getIconRes(int shareType, @DrawableRes int defaultIconRes) {
        // 10: like, 9: favorite
        if (shareType == 10) {
            if (businessBody != null) {
                return businessBody.isAddLike ? R.drawable.icon_more_praise_selected : R.drawable.icon_more_praise;
            }
        } else if (shareType == 9) {
            if (businessBody != null) {
                return businessBody.isAddFavorite ? R.drawable.icon_more_collection_selected : R.drawable.icon_more_collection;
            }
        }
        return defaultIconRes;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return shareTypes.size();
    }

    public void setClickListener(ShareButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Gets the share type integer of the tapped cell.
     */
    public interface ShareButtonClickListener {

        void onShareButtonClick(int type);
    }

    private class ShareButtonViewHolder extends RecyclerView.ViewHolder {

        private ShareButton shareButton;

        public ShareButtonViewHolder(View itemView) {
            super(itemView);
            shareButton = (ShareButton) itemView.findViewById(R.id.share_btn);
        }
    }

    private class ShowListener implements Animator.AnimatorListener {

        private SoftReference<View> viewRef;

        ShowListener(ShareButton view) {
            this.viewRef = new SoftReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            View view = viewRef.get();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
