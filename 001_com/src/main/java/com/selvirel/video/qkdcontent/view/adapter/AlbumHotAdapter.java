/*
 * Shows up to eight album cards, each with a cover, title, subtitle and optional mark, and opens
 * the video detail route for the card's album when it is tapped. setItems trims the list and
 * returns the pixel height of rows holding two cards each. The view holder pins every card and
 * cover to the heights cached in the constructor, so the rows match that returned height.
 * reportExposedAlbums sends one exposure report per album in the visible range, using a cache key
 * to skip albums already reported. updateAlbumItem swaps a newer model into the card with the same
 * album id and redraws.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.view.adapter.ViewHolderAdapter;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;

import java.util.List;

import statistic.report.ReportUtil;

public class AlbumHotAdapter extends ViewHolderAdapter<VideoItemModel, AlbumHotAdapter.HotViewHolder> {

    private int coverHeight;
    private int itemHeight;

    private View.OnClickListener itemClickListener;

    public AlbumHotAdapter(Context context, List<VideoItemModel> list) {
        super(context, list);
        // Both sizes are converted from dp once here, so every holder and every height from
        // setItems uses the same pixel values.
        this.coverHeight = DensityUtil.dp2px(105f); //缓存好的值
        this.itemHeight = DensityUtil.dp2px(167f); //缓存好的值
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHotViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        bindHotViewHolder(holder, position);
    }

    /**
     * This is the per-card pixel height that setItems multiplies by the row count.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public void reportExposedAlbums(int firstVisible, int lastVisible) {
        // lastVisible is taken as exclusive and clipped to the last index. With 3 items,
        // firstVisible 0 and lastVisible 4, min(2, 3) = 2, so items 0 to 2 are reported.
        lastVisible = Math.min(getCount() - 1, lastVisible - 1);

        // Because firstVisible must be strictly below the clipped end, a range of one item reports
        // nothing. A negative start or an end outside the list also skips the loop.
        if (firstVisible < lastVisible && firstVisible >= 0 && ListUtils.isValidIndex(lastVisible, getDataList())) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Null items, and albums whose key is already cached, are skipped, so an album is
                // reported once for as long as the cache keeps its key.
                if (getItem(i) == null || CacheVideoListUtil.hasCacheKey(true, "videoDetailRecommend", "album" + ((VideoItemModel) getItem(i)).getAlbumId())) {
                    continue;//重复上报
                }
                // The album is marked before it is reported. This key must match the one checked
                // above, or every album is reported again on each call.
                CacheVideoListUtil.putCacheKey(true, "videoDetailRecommend", "album" + ((VideoItemModel) getItem(i)).getAlbumId());
                // Every exposure from this adapter carries position "1", not the item index.
                ReportUtil.reportAlbumExposure(new ReportInfo().setAlbumId(((VideoItemModel) getItem(i)).getAlbumId())
                        .setPosition("1")
                );
            }
        }
    }

    /**
     * 建议8以下的选集全部展示
     */
    public int setItems(List<VideoItemModel> list) {
        // A null or empty list returns -1 and leaves the current data in place. Otherwise the
        // result is the pixel height of rows of two cards, capped at four rows.
        int height;
        if (ListUtils.isEmpty(list)) {
            height = -1;
        } else {
            if (list.size() >= 8) {
                // Only the first eight entries are kept. subList gives a view backed by the
                // caller's list.
                super.setDataList(list.subList(0, 8));
            } else {
                super.setDataList(list);
            }
            // Rows are size / 2 rounded up. 5 items give 5 / 2 + 5 % 2 = 3 rows, so 3 *
            // itemHeight; 8 or more give 4 rows.
            height = list.size() >= 8 ? itemHeight * 4 : itemHeight * (list.size() / 2 + list.size() % 2);
        }
        return height;
    }


    public void updateAlbumItem(VideoItemModel detailVideoItem) {
        // Only an album model can replace a card; anything else leaves the list untouched.
        if (detailVideoItem == null || !detailVideoItem.isVideoAlbum()) {
            return;
        }

        boolean updateFlag = false;
        if (!ListUtils.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                VideoItemModel model = dataList.get(i);
                if (model != null) {
                    // Matching is on album id only, so a model with the same album id replaces the
                    // card whatever its video id. Only the first match is replaced.
                    if (TextUtils.equals(detailVideoItem.getAlbumId(), model.getAlbumId())) {
                        dataList.set(i, detailVideoItem);
                        updateFlag = true;
                        break;
                    }
                }

            }
        }
        // The list is redrawn only when a card was actually replaced.
        if (updateFlag) {
            notifyDataSetChanged();
        }
    }


    public HotViewHolder createHotViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.item_hot_video, parent);
        return new HotViewHolder(itemView);
    }

    public void bindHotViewHolder(HotViewHolder holder, int position) {
        // A null entry leaves the holder showing whatever it was last bound to, click listener
        // included.
        VideoItemModel model = (VideoItemModel) getDataList().get(position);
        if (model != null) {
            holder.titleTv.setText(model.getTitle());
            holder.descTv.setText(model.getAlbumSubTitle());
            holder.markTv.setText(model.getAlbumMark());
            // The mark view is hidden when the mark text is empty, so no empty badge is drawn.
            holder.markTv.setVisibility(TextUtils.isEmpty(model.getAlbumMark()) ? View.GONE : View.VISIBLE);
            LoadImageUtil.loadImage(holder.coverImg, model.getCoverImgUrl(), ScreenUtil.getScaledSize(0));
            // A new listener is set on every bind, so a tap uses the model for this position
            // rather than a recycled one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outside listener runs first. Navigation follows whether or not a
                    // listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }

                    // The from value 16 is fixed for every card of this adapter.
                    Router.build("qkan://app/video_detail")
                            .with("extra_news_video_id", model.getId())
                            .with("extra_news_album_id", model.getAlbumId())
                            .with("extra_news_id_only", true)
                            .with("extra_news_from", 16)
                            .go(getContext());
                }
            });
        }
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The holder forces each card to itemHeight and its cover to coverHeight as it is created, so
     * the height returned by setItems matches the real rows.
     */
    public class HotViewHolder extends ViewHolder {

        public View itemView;

        public SimpleDraweeView coverImg;
        public TextView titleTv, descTv, indexTv, markTv;

        public HotViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            coverImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_cover);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            descTv = (TextView) itemView.findViewById(R.id.tv_desc);
            indexTv = (TextView) itemView.findViewById(R.id.tv_video_index);
            markTv = (TextView) itemView.findViewById(R.id.tv_video_mark);

            // Existing layout params are changed in place. When the inflated view has none, new
            // ones with match-parent width (-1) are set.
            ViewGroup.LayoutParams itemLP = this.itemView.getLayoutParams();
            if (itemLP != null) {
                if (itemLP.height != itemHeight) {
                    itemLP.height = itemHeight;
                }
            } else {
                this.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, itemHeight));
            }

            ViewGroup.LayoutParams coverLP = coverImg.getLayoutParams();
            if (coverLP != null) {
                if (coverLP.height != coverHeight) {
                    coverLP.height = coverHeight;
                }
            } else {
                coverImg.setLayoutParams(new ViewGroup.LayoutParams(-1, coverHeight));
            }
        }
    }
}
