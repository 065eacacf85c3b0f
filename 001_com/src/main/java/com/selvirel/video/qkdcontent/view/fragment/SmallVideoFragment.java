/*
 * Drives a two-column grid whose items belong to the presenter: the adapter is built on
 * presenter.getVideoItems(), and the view callbacks only stop the refresh spinner and notify the
 * adapter. Pull-to-refresh, load-more and a repeat tab tap all go through the presenter. A tap
 * hands the list to CacheVideoListUtil and routes to the detail page, and the detail's result
 * replaces one item. EventBus events from other screens remove, update or rebind tiles by video id
 * or position. Adapter positions are list indexes shifted by getHeaderLayoutCount(), so every
 * notify and scroll here adds that offset.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;
import com.selvirel.video.qkdcontent.weight.dialog.SmallVideoDislikeDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Small-video tab of the main screen: a two-column grid of small videos, refreshed by pull and
 * paged at the end through SmallVideoPresenter. A tap opens the small-video detail on the feed's
 * list (source 19) and the detail's result is written back into the grid; the "more" button of a
 * tile offers a dislike that drops the tile.
 */
@Route("qkan://app/fragment/small_video_fragment")
public class SmallVideoFragment extends BaseFragment implements ISmallVideoView {

    /**
     * Also used as an offset in openDetail's preparePlayList arguments, so changing the column
     * count changes those arguments too.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * onActivityResult ignores any result that comes back with another request code.
     */
    private static final int REQUEST_DETAIL = 1001;
    /**
     * Source code of the small-video feed for the detail page: it reads the feed's cached list.
     */
    private static final int FROM_SMALL_VIDEO_FEED = 19;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SmallVideoAdapter adapter;
    private ISmallVideoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video;
    }

    @Override
    protected void initPresenter() {
        // initView reads presenter.getVideoItems(), so the presenter must exist before the view is
        // built.
        presenter = new SmallVideoPresenter(this);
        presenter.init();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.small_video_refresh);
        recyclerView = view.findViewById(R.id.small_video_recycler_view);
        adapter = new SmallVideoAdapter(presenter.getVideoItems());
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more footer and the empty view take the whole row.
                int type = adapter.getItemViewType(position);
                // Everything else takes one column, including ad items; with SPAN_COUNT 2 a header
                // fills a row and each tile fills half of one.
                return type == BaseQuickAdapter.LOADING_VIEW || type == BaseQuickAdapter.EMPTY_VIEW
                        || type == BaseQuickAdapter.HEADER_VIEW ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        // Passing recyclerView lets the adapter ask for more when the footer comes into view;
        // onLoadSuccess and onLoadFailed later settle the footer with loadMoreComplete,
        // loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                openDetail(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, final int position) {
                // convert registers child clicks only for the "more" button, and the activity is
                // needed to build the dialog.
                if (view.getId() == R.id.small_video_item_more && getActivity() != null) {
                    SmallVideoDislikeDialog dialog = new SmallVideoDislikeDialog(getActivity(), view);
                    dialog.setOnDislikeClickListener(v -> {
                        dialog.dismiss();
                        presenter.dislikeVideo(position);
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load takes the same path as a pull-to-refresh.
        presenter.refresh();
    }

    private void openDetail(int position) {
        VideoItemModel item = presenter.getVideoItem(position);
        // Ads and positions with no item do nothing, and a detached fragment returns before any
        // presenter call is made.
        if (item == null || item.getItemType() == VideoItemModel.TYPE_AD || getActivity() == null) {
            return;
        }
        // The click is reported before the play list is prepared; with SPAN_COUNT 2, a tap on
        // position 4 passes 7, 4 and 6 to preparePlayList.
        presenter.onItemClick(position);
        // The tapped video and the two after it start loading before the detail opens.
        presenter.preparePlayList(getContext(), position + SPAN_COUNT + 1, position, position + SPAN_COUNT);
        // The detail page pages through the feed's list from where it was tapped.
        CacheVideoListUtil.setSmallVideoList(presenter.getVideoItems(), false);
        // The keys below carry the position, item, page index, source 19 and pager;
        // onActivityResult reads the same position, page and item keys back.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_news_item_position", position);
        bundle.putSerializable("extra_news_item_model", item);
        bundle.putInt("extra_pager_index", presenter.getCurrentPage());
        bundle.putInt("extra_news_from", FROM_SMALL_VIDEO_FEED);
        bundle.putSerializable("extra_pager_model", presenter.getPager());
        Router.build("qkan://app/small_video_detail").with(bundle).requestCode(REQUEST_DETAIL).go(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail answers 1001 with the video it ended on, for the tile that was tapped.
        if (requestCode != REQUEST_DETAIL || resultCode != 1001 || data == null || adapter == null) {
            return;
        }
        // A missing extra gives -1. The presenter page is then set to -1, and isValidIndex blocks
        // the scroll.
        int position = data.getIntExtra("extra_news_item_position", -1);
        presenter.setCurrentPage(data.getIntExtra("extra_pager_index", -1));
        VideoItemModel model = (VideoItemModel) data.getSerializableExtra("extra_news_item_model");
        if (presenter.replaceVideo(position, model)) {
            // Only a replaced item is rebound, at its list index plus the header count.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
        if (ListUtils.isValidIndex(position, presenter.getVideoItems())) {
            recyclerView.scrollToPosition(position + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void onStartRefresh() {
        // When the pull gesture has already started the spinner, it is not set a second time.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onVideoDisliked(int position) {
        removeItem(position);
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A failed refresh leaves the footer as it was; only a failed page load puts the footer in
        // its failed state.
        if (adapter != null && !isRefresh) {
            adapter.loadMoreFail();
        }
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onLoadSuccess(boolean fromCache, int loadType, List<VideoItemModel> videoItems, String msg, boolean hasMore) {
        if (adapter == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Type 2 swaps in the whole list and jumps to the top. Any other type only rebinds, so its
        // new items must already be in the list the adapter shows.
        if (loadType == 2) {
            adapter.setNewData(videoItems);
            recyclerView.scrollToPosition(0);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With hasMore false the footer shows its end state, and no further load-more requests
        // come.
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onActionFailed(int position, String msg) {
        // An empty or null message falls back to the generic network error text.
        ToastUtil.show(TextUtils.isEmpty(msg) ? getString(R.string.network_error) : msg);
    }

    private void removeItem(int position) {
        List<VideoItemModel> items = presenter.getVideoItems();
        // A -1 from findPosition fails isValidIndex, so an event for a video not in the grid
        // changes nothing.
        if (adapter != null && ListUtils.isValidIndex(position, items)) {
            items.remove(position);
            adapter.notifyItemRemoved(position + adapter.getHeaderLayoutCount());
        }
    }

    private int findPosition(String videoId) {
        List<VideoItemModel> items = presenter.getVideoItems();
        if (items != null && !TextUtils.isEmpty(videoId)) {
            // A linear scan returns the first item with that id. It returns -1 for a null list, an
            // empty id or no match.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && TextUtils.equals(videoId, items.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A repeated tap on the small-video tab goes back to the top and refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        // Without these checks a tap event could refresh the grid while this tab is hidden, not
        // added, or has no view yet.
        if (event.getType() == BottomTabType.SMALL_VIDEO && isAdded() && !isHidden() && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            presenter.refresh();
        }
    }

    /**
     * A video disliked on the small-video detail leaves the grid (the detail already told the
     * server).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter != null) {
            removeItem(findPosition(event.getVideoId()));
        }
    }

    /**
     * A like or its undo on the detail page updates the tile's count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null || adapter == null) {
            return;
        }
        int position = event.getVideoPositionInArray(presenter.getVideoItems());
        VideoItemModel item = presenter.getVideoItem(position);
        // An item already in the event's like state is left as it is, so a repeated event doesn't
        // count twice.
        if (item == null || item.isLike() == event.isThumbs()) {
            return;
        }
        int count = 0;
        try {
            // An empty or unparsable count is taken as 0.
            count = TextUtils.isEmpty(item.getThumbsNum()) ? 0 : Integer.parseInt(item.getThumbsNum());
        } catch (NumberFormatException ignored) {
        }
        // A like on "12" gives 13; an undo on "0" stays at 0 because of Math.max.
        count = Math.max(0, count + (event.isThumbs() ? 1 : -1));
        item.setHasThumbs(event.isThumbs() ? 1 : 0);
        item.setThumbsNum(String.valueOf(count));
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    /**
     * The highlight steps change what the list shows around it: the tiles are bound again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A masked video was shared: its share mask is lifted for the feed's copy too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        if (presenter == null) {
            return;
        }
        // Every item with that id is checked, not just the first.
        for (VideoItemModel item : presenter.getVideoItems()) {
            if (item != null && TextUtils.equals(item.getId(), event.getVideoId())) {
                VideoMaskModel mask = item.getVideoMask();
                // Masks with any other action stay as they are.
                if (mask != null && mask.getAction() == VideoMaskModel.Action.SHARE) {
                    mask.closeSwitch();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears the fragment down.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * One tile: cover, title, like count and the "more" button; ad items show their title only.
     */
    private class SmallVideoAdapter extends BaseQuickAdapter<VideoItemModel, BaseViewHolder> {

        SmallVideoAdapter(List<VideoItemModel> data) {
            super(R.layout.item_small_video, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoItemModel item) {
            // Ad tiles hide the like count and the "more" button.
            boolean isAd = item.getItemType() == VideoItemModel.TYPE_AD;
            SimpleDraweeView cover = helper.getView(R.id.small_video_item_cover);
            if (!TextUtils.isEmpty(item.getCoverImgUrl())) {
                cover.setImageURI(item.getCoverImgUrl());
            } else {
                // An empty URI is set rather than leaving the cover as it was, so a reused holder
                // doesn't keep the image of the video it showed before.
                cover.setImageURI("");
            }
            helper.setText(R.id.small_video_item_title, item.getTitle() == null ? "" : item.getTitle());
            String thumbs = item.getThumbsNum();
            long count = 0;
            try {
                count = TextUtils.isEmpty(thumbs) ? 0 : Long.parseLong(thumbs);
            } catch (NumberFormatException ignored) {
            }
            // A count of 0, or one that can't be parsed, shows empty text; larger counts go
            // through TextUtil.formatCount.
            helper.setText(R.id.small_video_item_thumbs, count > 0 ? TextUtil.formatCount(count) : "");
            helper.setVisible(R.id.small_video_item_thumbs, !isAd);
            helper.setVisible(R.id.small_video_item_more, !isAd);
            // This routes "more" taps to the child-click listener in initListener; it is
            // registered for ad tiles too, whose button is hidden.
            helper.addOnClickListener(R.id.small_video_item_more);
            // Exposure is reported with the list index (adapter position minus headers) each time
            // a tile binds, so rebinding the same tile reports it again.
            presenter.onItemExpose(helper.getAdapterPosition() - getHeaderLayoutCount());
        }
    }
}
