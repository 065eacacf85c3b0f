package com.selvirel.video.qkduser.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.R;

import java.util.List;

/**
 * Rows of the watch history / favourites list: date headers (item type 1) and video or album rows
 * (every other type). In edit mode each row shows its delete button, whose tap goes to the
 * adapter's OnItemChildClickListener. Each bound row is handed to the VideoCallback (reports).
 */
public class CollectAdapter extends BaseMultiItemQuickAdapter<HistoryVideoModel, BaseViewHolder> {

    private static final int TYPE_HEADER = 1;

    private boolean editMode;
    private VideoCallback videoCallback;

    public CollectAdapter(List<HistoryVideoModel> data) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.item_collect_header);
        // row types given by CollectPresenter: 10 and 11 for local rows, 20 and 21 for favourites (videos even, albums odd)
        addItemType(10, R.layout.item_collect);
        addItemType(11, R.layout.item_collect);
        addItemType(20, R.layout.item_collect);
        addItemType(21, R.layout.item_collect);
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryVideoModel item) {
        if (helper.getItemViewType() == TYPE_HEADER) {
            helper.setText(R.id.collect_header_tv, item.getTitle());
            return;
        }
        SimpleDraweeView cover = helper.getView(R.id.collect_cover_img);
        String image = !TextUtils.isEmpty(item.getCoverImage()) ? item.getCoverImage() : item.getFirstCoverImage();
        LoadImageUtil.loadImage(cover, LoadImageUtil.buildImageUrl(image), DensityUtil.dp2px(120.0F));
        helper.setText(R.id.collect_title_tv, item.getTitle());
        String info;
        if (!TextUtils.isEmpty(item.getLastEpisode())) {
            info = "看到第" + item.getLastEpisode() + "集";
        } else if (!TextUtils.isEmpty(item.getDuration())) {
            info = item.getDuration();
        } else {
            info = "";
        }
        helper.setText(R.id.collect_info_tv, info);
        helper.getView(R.id.collect_delete_bt).setVisibility(editMode ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.collect_delete_bt);
        if (videoCallback != null) {
            videoCallback.onVideoChanged(item);
        }
    }

    /**
     * A video or album row was bound.
     */
    public interface VideoCallback {
        void onVideoChanged(HistoryVideoModel videoItemModel);
    }
}
