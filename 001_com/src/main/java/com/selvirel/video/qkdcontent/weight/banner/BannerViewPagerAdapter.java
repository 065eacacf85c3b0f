/*
 * Builds the banner pages for BannerView from a list of VideoItemModel. Two or more items are
 * spread over 100 virtual pages that map back to items by position modulo the list size, while
 * zero or one item gives exactly that many pages. Each page binds a cover image, a title set to
 * itemWidth, and a click that routes to the video detail screen with the item's video and album
 * ids. Views are reused through convertView, with their ViewHolder kept in the view tag.
 */
package com.selvirel.video.qkdcontent.weight.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

public class BannerViewPagerAdapter extends RecyclingPagerAdapter {

    private List<VideoItemModel> items;
    private int itemWidth;
    /**
     * Same value as BannerView's loopCount, whose auto-scroll wraps on page 99.
     */
    private final int loopLimit = 100;
    private int dataSize = 0;

    /**
     * Left null when the constructor gets null; it is used to create and inflate views and as the
     * routing context.
     */
    private Activity activity;

    public BannerViewPagerAdapter(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    /**
     * items must be non-null. dataSize is the size at this moment, so getCount follows later list
     * changes only after another setItems call.
     */
    public void setItems(List<VideoItemModel> items) {
        this.items = items;
        this.dataSize = items.size();
    }

    /**
     * paddingWidth is subtracted from the full screen width; for example, 1080 - 117 gives 963
     * pixels.
     */
    public void setItemWidthWithPadding(int paddingWidth) {
        this.itemWidth = ScreenUtil.getScreenWidth() - paddingWidth;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void reset() {
    }

    @Override
    public int getCount() {
        // Looping needs at least two items: 3 items give 100 pages, and page 99 shows item 99 % 3
        // = 0.
        if (dataSize == 0 || dataSize == 1) {
            return dataSize;
        } else {
            return loopLimit;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view;
        if (dataSize <= 0) {
            view = new View(activity);
        } else {
            final int idx = position % dataSize;
            final VideoItemModel model = items.get(idx);

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_album_banner, container, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set on every bind, so a reused view opens the item it now shows and
            // not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.build("qkan://app/video_detail")
                            .with("extra_news_video_id", model.getId())
                            .with("extra_news_album_id",model.getAlbumId())
                            .with("extra_news_id_only", true)
                            .with("extra_news_from", 21)
                            .go(activity);
                }
            });
            LoadImageUtil.loadImage(viewHolder.image,
                    model.getAlbumCoverImage(),
                    R.drawable.img_video_default_small,
                    ScreenUtil.dp2px(0));

            // A reused title keeps its params and only has the width changed; a new one gets
            // FrameLayout params with the current itemWidth.
            ViewGroup.LayoutParams params = viewHolder.title.getLayoutParams();
            if (params != null) {
                if (params.width != itemWidth) {
                    params.width = itemWidth;
                }
            } else {
                viewHolder.title.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            viewHolder.title.setText(model.getAlbumRecLanguage());
            view = convertView;
        }
        return view;
    }

    private static class ViewHolder {
        TextView title;
        SimpleDraweeView image;

        public ViewHolder(View view) {
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.tv_video_title);
        }
    }

}
