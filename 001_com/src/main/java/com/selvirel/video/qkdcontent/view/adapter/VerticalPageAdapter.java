package com.selvirel.video.qkdcontent.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the small-video detail pager. Each page is a container whose view id is its position,
 * holding the video cover and a loading spinner; the fragment moves the one shared player into the
 * page it settles on (under the cover) and lets the ad helper fill ad pages. While more items can
 * come, one page more than the data is shown: a loading page that the fragment binds with
 * bindVideoView once the next items arrive. Pages are kept on data changes, so the player stays
 * in its container.
 */
public class VerticalPageAdapter extends PagerAdapter {

    private final ResizeOptions resizeOptions;
    private final List<VideoItemModel> items = new ArrayList<>();
    /**
     * Live pages by position.
     */
    private final SparseArray<ViewGroup> pages = new SparseArray<>();
    private boolean hasMore = true;

    public VerticalPageAdapter(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    /**
     * Replaces the data with the given list (the presenter's whole list). A refresh can page
     * again, so the loading page comes back. Live pages get the cover of their new item.
     */
    public void setData(List<VideoItemModel> list, boolean isRefresh) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (isRefresh) {
            hasMore = true;
        }
        for (int i = 0; i < pages.size(); i++) {
            int position = pages.keyAt(i);
            if (position < items.size()) {
                bindVideoView(pages.valueAt(i), items.get(position));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The list has ended: the trailing loading page goes away.
     */
    public void onNoMoreData() {
        if (hasMore) {
            hasMore = false;
            notifyDataSetChanged();
        }
    }

    /**
     * True for a position holding a video (any item that is not an ad).
     */
    public boolean isVideoPosition(int position) {
        return ListUtils.isValidIndex(position, items) && items.get(position) != null
                && items.get(position).getItemType() != VideoItemModel.TYPE_AD;
    }

    public boolean isAdPosition(int position) {
        return ListUtils.isValidIndex(position, items) && items.get(position) != null
                && items.get(position).getItemType() == VideoItemModel.TYPE_AD;
    }

    /**
     * Shows the item's cover in the page. Ad pages keep their cover empty; the ad fills them.
     */
    public void bindVideoView(ViewGroup container, VideoItemModel item) {
        SimpleDraweeView cover = container.findViewById(R.id.small_video_page_cover);
        if (cover == null || item == null) {
            return;
        }
        String url = item.getItemType() == VideoItemModel.TYPE_AD ? null : item.getCoverImgUrl();
        if (TextUtils.equals(url, (String) cover.getTag())) {
            return;
        }
        cover.setTag(url);
        if (TextUtils.isEmpty(url)) {
            cover.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resizeOptions)
                .build();
        cover.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(cover.getController())
                .build());
    }

    @Override
    public int getCount() {
        return items.size() + (hasMore && !items.isEmpty() ? 1 : 0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewGroup page = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_small_video_page, container, false);
        // The fragment's page transformer compares the page id with the pager position.
        page.setId(position);
        if (position < items.size()) {
            bindVideoView(page, items.get(position));
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages keep their place; only a page past the end (the dropped loading page) goes.
        int position = ((View) object).getId();
        return position < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Drops the data and the page references when the screen goes away.
     */
    public void destroy() {
        items.clear();
        pages.clear();
    }
}
