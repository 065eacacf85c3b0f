/*
 * Turns a list of banner pictures into pager pages, creating one image view per page on demand and
 * removing it when the pager discards it. Every pager position is mapped back to a list index with
 * a modulo. That same index goes to the click listener, so callers never see the inflated looping
 * positions. setInfinite and the list size together decide whether the page count is multiplied.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the me tab's banner: one image per LoopPicItem. In infinite mode (more than one
 * picture) the pager sees many copies of the list, so it can keep scrolling forward; a tap
 * reports the item's real position.
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * Multiplier for the page count while looping; with 5 pictures the pager sees 5000 pages.
     */
    private static final int INFINITE_ROUNDS = 1000;

    private final Context context;
    private final List<LoopPicItem> items;
    private boolean infinite;
    private BannerSlideShowView.OnPageItemClickListener listener;

    public BannerAdapter(Context context, List<LoopPicItem> items) {
        this.context = context;
        // A null list becomes an empty one, so size checks never hit null.
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        // The page count changes with this flag, so the pager must be told to re-read it.
        notifyDataSetChanged();
    }

    public void setOnPageItemClickListener(BannerSlideShowView.OnPageItemClickListener listener) {
        this.listener = listener;
    }

    public int getRealCount() {
        return items.size();
    }

    /**
     * The position in the item list shown at this pager position.
     */
    public int toRealPosition(int position) {
        // For example, with 3 items position 1502 maps to 1502 % 3 = 2; the empty check avoids a
        // division by zero.
        return items.isEmpty() ? 0 : position % items.size();
    }

    public boolean isLooping() {
        // A single picture never loops, even with infinite set, so the pager shows one still page.
        return infinite && items.size() > 1;
    }

    @Override
    public int getCount() {
        // Not looping gives the plain size, 0 for an empty list, so instantiateItem is never asked
        // for a page then.
        return isLooping() ? items.size() * INFINITE_ROUNDS : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Captured once so the click reports the list index, not the inflated pager position.
        final int realPosition = toRealPosition(position);
        SimpleDraweeView image = new SimpleDraweeView(context);
        image.setImageURI(LoadImageUtil.getUri(items.get(realPosition).getImage()));
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPageItemClick(v, realPosition);
            }
        });
        // Each image fills the pager page.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
