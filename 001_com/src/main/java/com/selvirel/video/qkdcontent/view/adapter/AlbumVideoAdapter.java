/*
 * Lists episodes as either album cards or recommended-video cards. The kind is chosen once by the
 * viewType given to the constructor and reported for every position. Each bind sizes the card from
 * a screen-width share cached in itemWidth, pads it by position, and fills the title, episode
 * label and cover. It also sets a click listener that notifies the outside listener and opens the
 * video detail route. updateAlbumList keeps the album list most recent first, holding at most
 * eight distinct albums.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.view.adapter.BaseMultiItemAdapter;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumVideoAdapter extends BaseMultiItemAdapter<VideoItemModel, BaseViewHolder> {

    /**
     * Each constant serves both as the layout key given to addItemType and as the adapter-wide
     * mode passed to the constructor.
     */
    public static final int TYPE_ALBUM_VIDEO = 1;
    public static final int TYPE_RECOMMEND_VIDEO = 2;

    /**
     * The cap is applied only when updateAlbumList adds an album.
     */
    private static final int MAX_ALBUM_COUNT = 8;

    private int viewType;
    /**
     * Set on the first bind and kept from then on. Because viewType never changes, only one of the
     * two bind methods ever fills it.
     */
    private int itemWidth;

    private OnItemClickListener itemClickListener;

    public AlbumVideoAdapter(@Nullable List<VideoItemModel> data, int viewType) {
        super(data);
        addItemType(TYPE_ALBUM_VIDEO, R.layout.item_album_video);
        addItemType(TYPE_RECOMMEND_VIDEO, R.layout.item_recommend_video);
        this.viewType = viewType;
    }

    @Override
    protected void convertItemPayloads(BaseViewHolder helper, int i, List<Object> payloads) {

    }

    @Override
    protected void convertItem(final BaseViewHolder helper, final VideoItemModel model) {
        // Binding switches on the adapter's viewType, not the holder's. Any other value binds no
        // content but still sets the click listener.
        switch (viewType) {
            case TYPE_ALBUM_VIDEO:
                bindAlbumItem(helper, model);
                break;
            case TYPE_RECOMMEND_VIDEO:
                bindRecommendItem(helper, model);
                break;
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null model is neither navigated to nor passed to the outside listener.
                if (model == null) {
                    return;
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }

                // The from value is 14 for recommended cards and 15 for any other mode.
                Router.build("qkan://app/video_detail")
                        .with("extra_news_video_id", model.getId())
                        .with("extra_news_album_id", model.getAlbumId())
                        .with("extra_news_id_only", true)
                        .with("extra_news_from", viewType == TYPE_RECOMMEND_VIDEO ? 14 : 15)
                        .go(mContext);
            }
        });
    }

    @Override
    protected int getDefItemViewType(int position) {
        return viewType;
    }

    /**
     * 更新选集列表
     */
    public int updateAlbumList(int flag, VideoItemModel model) {
        // Only an album-mode adapter given an album model changes anything. Every other call just
        // returns the current size.
        if (viewType == TYPE_ALBUM_VIDEO && model != null && model.isVideoAlbum()) {

            boolean updateFlag = false;
            if (mData != null && mData.size() > 0) {
                for (VideoItemModel item : mData) {
                    if (item != null) {
                        if (TextUtils.equals(model.getAlbumId(), item.getAlbumId())) {
                            // The break comes straight after the remove, so the for-each iterator
                            // is not advanced after the change. Only the first entry with that
                            // album id is removed.
                            mData.remove(item);
                            updateFlag = true;
                            break;
                        }
                    }
                }
            }

            // Flag 1 puts the model at the head; any other flag only removes the old entry. With
            // eight albums, one found at index 5 is removed and re-added at 0, leaving eight. An
            // absent one makes nine, and the last is dropped.
            switch (flag) {
                case 1: //添加
                    if (mData == null) {
                        mData = new ArrayList<>();
                    }
                    mData.add(0, model);
                    if (mData.size() > MAX_ALBUM_COUNT) {
                        mData.remove(mData.size() - 1);
                    }
                    updateFlag = true;
                    break;
                default:
                    break;
            }

            if (updateFlag) {
                notifyDataSetChanged();
            }
            // The size after the change is returned, or 0 when there is no list.
            return mData == null ? 0 : mData.size();
        }

        return mData == null ? 0 : mData.size();
    }

    private void bindRecommendItem(BaseViewHolder helper, VideoItemModel model) {
        // Half the screen width, worked out on the first recommended bind.
        if (itemWidth == 0) {
            itemWidth = ScreenUtil.getScreenWidth() / 2;
        }
        setItemWidth(helper, itemWidth);
        // The first card gets 3dp of padding on its right and the others 3dp on their left, so the
        // contents of cards 0 and 1 sit 6dp apart.
        if (helper.getAdapterPosition() == 0) {
            helper.itemView.setPadding(0, 0, DensityUtil.dp2px(3f), 0);
        } else {
            helper.itemView.setPadding(DensityUtil.dp2px(3f), 0, 0, 0);
        }
        helper.setText(R.id.tv_title, model.getTitle());
        // The episode value is formatted into the episode label.
        helper.setText(R.id.tv_desc, String.format("第%1$s集", model.getEpisode()));
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_video_cover), model.getCoverImgUrl(), ScreenUtil.getScaledSize(0));
    }

    private void bindAlbumItem(BaseViewHolder helper, VideoItemModel model) {
        if (itemWidth == 0) {
            // A third of the screen width plus 5dp.
            itemWidth = ScreenUtil.getScreenWidth() / 3 + DensityUtil.dp2px(5f);
        }

        int finalWidth = itemWidth;

        // The first card gains 5dp of width and 5dp more left padding than the rest, so every
        // card's content is the same width. Where 5dp is 15px on a 1080px screen, card 0 is 390px
        // wide with 45px padding and the others are 375px with 30px, leaving 345px each.
        if (helper.getAdapterPosition() == 0) {
            finalWidth = itemWidth + DensityUtil.dp2px(5f);
            helper.itemView.setPadding(DensityUtil.dp2px(15f), 0, 0, 0); //第一个选集留出15dp的边距
        } else {
            helper.itemView.setPadding(DensityUtil.dp2px(10f), 0, 0, 0);
        }

        setItemWidth(helper, finalWidth);

        helper.setText(R.id.tv_video_time, model.getDuration());
        helper.setText(R.id.tv_title, model.getTitle());
        helper.setText(R.id.tv_desc, String.format("第%1$s集", model.getEpisode()));
        LoadImageUtil.loadImage((SimpleDraweeView) helper.getView(R.id.iv_video_cover), model.getCoverImgUrl(), ScreenUtil.getScaledSize(0));
    }

    private void setItemWidth(BaseViewHolder helper, int width) {
        // Existing params are changed in place. Otherwise new params with this width and
        // wrap-content height (-2) are set.
        ViewGroup.LayoutParams itemLp = helper.itemView.getLayoutParams();
        if (itemLp != null) {
            if (itemLp.width != width) {
                itemLp.width = width;
            }
        } else {
            helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(width, -2));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called with no arguments, before navigation, on each tap of a non-null item.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
