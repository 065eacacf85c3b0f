/*
 * Shows one paged list of history or favourite entries, either videos or albums, chosen by the
 * "is_history" and "is_video" arguments. Loading starts in checkInLazy once the view exists and
 * the page is visible. loadData and onLoadMoreRequested ask CollectPresenter for a page, keyed by
 * the last row's id, and the presenter answers through the ICollectView callbacks:
 * showHistoryList, showPageState, removeItemAt and onRemoveSuccess. The scroll listener and
 * onVideoChanged send exposure reports for rows. After each list change, the host
 * CollectOrHistoryActivity is told the new row count so it can update its edit action.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.impl.CollectPresenter;
import com.selvirel.video.qkduser.view.ICollectView;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.adapter.CollectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class CollectOrHistoryFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, ICollectView, CollectAdapter.VideoCallback {

    /**
     * Used both as the request size for each page and as the page size handed to the load-more
     * view and to BaseAdapterUtil.setListData.
     */
    private static final int PAGE_SIZE = 20; // 每页20条数据

    @BindView(R.id.rv_swipe_refresh_view)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.collect_fragment_recycler_view)
    FrescoRecyclerView mRecyclerView;
    private CollectAdapter mAdapter; // 收藏适配器
    private CollectPresenter mPresenter; // 收藏P层

    /**
     * Read from the arguments in initView. Together with mIsVideo it picks local (history) or
     * remote (favourite) presenter calls, and the type code: 1 for video, 2 for album.
     */
    private boolean mIsHistory; // 判断是否为历史记录
    private boolean mIsVideo;  // 判断是否为视频
    /**
     * Set on any scroll state change and never reset here. onVideoChanged uses it to also send the
     * effective report only until the first scroll.
     */
    private boolean mHasScrolled = false; // 是否滑动过

    /**
     * The two lazy-load flags. checkInLazy loads only when both are true, then clears both so the
     * same trigger does not load twice.
     */
    private boolean isUserInVisible = false;
    private boolean isViewInitiated = false;

    protected WeakHandler mWeakHandler = new WeakHandler();
    /**
     * Gates showLoading. It is false for the first load and for pull-to-refresh, and true only for
     * a retry from the error view.
     */
    private AtomicBoolean mShowLoading = new AtomicBoolean(false);

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect; // 加载fragment
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewInitiated = true;
        checkInLazy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 用户可见的时候为true
            isUserInVisible = true;
            checkInLazy();
        } else {
            isUserInVisible = false;
        }
    }

    /**
     * The first branch re-arms the view flag when the list is still empty. A page whose first load
     * returned nothing therefore reloads the next time it becomes visible, while a page that has
     * rows does not.
     */
    private void checkInLazy() {
        if (!isViewInitiated && mRecyclerView != null && mAdapter != null
                && (mAdapter.getData() == null || mAdapter.getData().isEmpty())) {
            isViewInitiated = true;
        }
        if (isViewInitiated && isUserInVisible) { // 当视图加载完成且用户可见时开始加载
            mShowLoading.set(false);
            isViewInitiated = false; // 将视图开始加载的属性设为false
            isUserInVisible = false; // 将用户可见属性设置为false
            loadData();
        }
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(activityRef.get()));
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts from the first page, so the remembered last row, which is
                // exposed through getCurrentHistoryItem, is dropped.
                mLastItem = null;
                mShowLoading.set(false);
                loadData();
            }
        });
        // The adapter is built before the arguments are read. The presenter is created after them,
        // so setIsVideo receives the real flag.
        initAdapter();
        if (getArguments() != null) {
            mIsHistory = getArguments().getBoolean("is_history", false);
            mIsVideo = getArguments().getBoolean("is_video", false);
        }
        mPresenter = new CollectPresenter(this);
        mPresenter.setIsVideo(mIsVideo); // 是否为视频

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                mHasScrolled = true;
                // Exposure is reported only when scrolling stops, for each row from the first to
                // the last visible position inclusive. For example, first 3 and last 7 gives 5
                // rows, indices 3 to 7, each checked against the data size.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mPresenter != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int firstCompletelyPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastCompletelyPosition = linearLayoutManager.findLastVisibleItemPosition();
                            // A position of -1 means no row is laid out, so there is nothing to
                            // report.
                            if (firstCompletelyPosition == -1 || lastCompletelyPosition == -1) {
                                return;
                            }
                            List<HistoryVideoModel> list = mAdapter.getData();
                            for (int i = 0; i < lastCompletelyPosition - firstCompletelyPosition + 1; i++) {
                                if (firstCompletelyPosition + i >= 0 && list != null && firstCompletelyPosition + i < list.size()) {
                                    HistoryVideoModel model = list.get(firstCompletelyPosition  + i);
                                    // Album rows (types 21 and 11) are reported through
                                    // reportAlbumExposure. Every other type, headers included,
                                    // goes through reportEffective.
                                    if (model.getItemType() == 21 || model.getItemType() == 11) {
                                        mPresenter.reportAlbumExposure(model, mIsHistory, true);
                                    } else {
                                        mPresenter.reportEffective(model, mIsHistory);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The load-more listener is bound to this RecyclerView. The pinned decoration pins rows of
     * view type 1, the same type that removeItem treats as a group header.
     */
    private void initAdapter() {
        mAdapter = new CollectAdapter(new ArrayList<>());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mAdapter, PAGE_SIZE));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this); // 注册列表Item及其子视图的点击事件监听器
        initEmptyView();
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new CrashCatchLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1).create());
        mAdapter.setVideoCallback(this);
    }

    private void initEmptyView() {
        // The parent is passed only so the empty view gets proper layout params; it is not
        // attached here.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
    }

    public void enterEditMode() {
        if (mAdapter != null) {
            mAdapter.enterEditMode();
        }
    }

    public void exitEditMode() {
        if (mAdapter != null) {
            mAdapter.exitEditMode();
        }
    }

    /**
     * Ignored once the activity is gone. The recycled view pool is cleared before the rows change,
     * and the last row of the page is kept as mLastItem. The cast in the last line requires the
     * host to be CollectOrHistoryActivity, and it passes 0 for the video list and 1 for the album
     * list.
     */
    @Override
    public void showHistoryList(List<HistoryVideoModel> list, String lastId) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        mSwipeRefreshLayout.finishRefresh();
        mRecyclerView.getRecycledViewPool().clear();
        if (list != null && !list.isEmpty()) {
            mLastItem = list.get(list.size() - 1);

        }
        BaseAdapterUtil.setListData(mPresenter.isRefresh(), list, PAGE_SIZE, mAdapter, "空空如也", R.drawable.empty, false, null, null, null, false);
        ((CollectOrHistoryActivity) getActivity()).updateEditAction(mIsVideo ? 0 : 1, mAdapter.getData().size());
    }

    @Override
    public void showErrorMessage(String message) {

    }

    /**
     * Ends any refresh and load-more state, then shows the network error view. Tapping that view
     * reloads the first page with the loading indicator enabled.
     */
    @Override
    public void onRemoveSuccess() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        mSwipeRefreshLayout.finishRefresh();
        mAdapter.loadMoreComplete();
        //显示网络错误页，点击后重新加载
        BaseAdapterUtil.showErrorView(mAdapter, getActivity(), mPresenter.isRefresh(), null, mContext.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShowLoading.set(true);
                        loadData();
                    }
                });
        ((CollectOrHistoryActivity) getActivity()).updateEditAction(mIsVideo ? 0 : 1, mAdapter.getData().size());
    }

    /**
     * The presenter passes -10 to mean that every row was removed. Any other value is the row
     * index that was sent with the delete request.
     */
    @Override
    public void showPageState(int position) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        mRecyclerView.getRecycledViewPool().clear();
        //删除所有数据
        if (position == -10) {
            clearAllItems();
        } else {
            removeItem(position);
            //处理全部删除的情况
            if (mAdapter.getData().size() == 0) {
                clearAllItems();
            }
        }
        ((CollectOrHistoryActivity) getActivity()).updateEditAction(mIsVideo ? 0 : 1, mAdapter.getData().size());
    }

    /**
     * For album lists, it posts a VideoEvent (type 8, ext 3) that carries no album id, unlike the
     * single-row event in removeItem. It then empties the data and shows the empty state.
     */
    private void clearAllItems() {
        if (!mIsVideo) {
            VideoItemModel videoItemModel = new VideoItemModel();
            EventBus.getDefault().post(new VideoEvent().type(8).data(videoItemModel).ext(3));
        }
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        BaseAdapterUtil.setLoadingStatus(mAdapter, BaseAdapterUtil.LoadingStatus.STATUS_EMPTY, "空空如也", R.drawable.empty, false, null);
    }

    /**
     * Rows are grouped under a header row of view type 1 by watchAtType. The header stays when the
     * next row is a non-header with the same watchAtType. Otherwise the removed row was the last
     * one in its group, and a header just before it is removed too. Example: in [H, A, B] with A
     * and B in one group, removing A leaves [H, B]; removing B then also drops H.
     */
    private void removeItem(int position) {
        final int watchAtType = ((HistoryVideoModel) mAdapter.getData().get(position)).getWatchAtType();
        if (position + 1 < mAdapter.getData().size() && mAdapter.getItemViewType(position + 1) != 1 && ((HistoryVideoModel) mAdapter.getData().get(position + 1)).getWatchAtType() == watchAtType) {
            if (!mIsVideo) {
                VideoItemModel videoItemModel = new VideoItemModel();
                videoItemModel.setAlbumId(((HistoryVideoModel) mAdapter.getData().get(position)).getAlbumId());
                // The album-change event is posted only in this branch, when the group keeps other
                // rows.
                EventBus.getDefault().post(new VideoEvent().type(8).data(videoItemModel).ext(2));
            }
            mAdapter.remove(position);
        } else {
            mAdapter.remove(position);
            // 分组下已无条目时一并移除分组头
            if (mAdapter.getItemViewType(position - 1) == 1) {
                mAdapter.remove(position - 1);
            }
        }
    }

    public void onRequestError(String message, int type) {

    }

    /**
     * Reached when a delete fails. It shows the failure toast and refreshes the edit action; no
     * row is removed.
     */
    @Override
    public void removeItemAt(int position) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        MsgUtilsWrapper.showToast(getActivity(), getString(R.string.str_del_failed));
        ((CollectOrHistoryActivity) getActivity()).updateEditAction(mIsVideo ? 0 : 1, mAdapter.getData().size());
    }

    /**
     * Header rows (item type 1) do not open anything. For album lists the content type is forced
     * to "1", so they always open the video detail page. A missing or unparsable progress value
     * leaves the progress at 0. extra_news_from is 6 for history and 7 for favourites. For album
     * favourites, the played video id is sent as the video id and the row's own id as the album
     * id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        HistoryVideoModel historyVideoModel = (HistoryVideoModel) adapter.getData().get(position);
        if (historyVideoModel.getItemType() == 1) {
            return;
        }
        if (!mIsVideo) {
            historyVideoModel.setContentType("1");
        }
        int contentType = Integer.valueOf(historyVideoModel.getContentType()); // 数据类型(小视频/非小视频)
        long progress = 0L;
        try {
            if (!TextUtils.isEmpty(historyVideoModel.getLastVideoProgress())) {
                progress = Long.valueOf(historyVideoModel.getLastVideoProgress());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Router.build(contentType == 1 ? "qkan://app/video_detail" : "qkan://app/small_video_detail") // 非小视频/小视频
                .with("extra_news_id_only", true).with("extra_news_from", mIsHistory ? 6 : 7) // 参数
                .with("extra_news_video_id", mIsHistory ? historyVideoModel.getId() : mIsVideo ? historyVideoModel.getId() : historyVideoModel.getPlayVideoId())
                .with("extra_news_album_id", mIsHistory ? historyVideoModel.getAlbumId() : mIsVideo ? historyVideoModel.getAlbumId() : historyVideoModel.getId())
                .with("extra_album_play_progress", progress)
                .go(getActivity()); // 去对应的详情页
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // isValidIndex keeps stale positions, after rows have been removed, from reaching
        // getData().get.
        if (view.getId() == R.id.collect_delete_bt && null != adapter && ListUtils.isValidIndex(position, adapter.getData())) {
            HistoryVideoModel collectItem = (HistoryVideoModel) adapter.getData().get(position);
            if (collectItem != null) {
                // Album favourites are removed by album id; every other row by its own id.
                String id = mIsHistory || mIsVideo
                        ? collectItem.getId()
                        : collectItem.getAlbumId();
                // A row without an id sends no delete request at all.
                if (!TextUtils.isEmpty(id)) {
                    if (mIsHistory) {
                        // The position is passed along so showPageState acts on the same row.
                        // Type is 1 for videos and 2 for albums.
                        mPresenter.deleteLocal(mIsVideo ? 1 : 2, id, position); // 删除历史
                    } else {
                        mPresenter.deleteRemote(mIsVideo ? 1 : 2, id, position); // 删除收藏
                    }
                }
            }
        }
    }

    /**
     * The null check covers calls from the activity before initView has created the presenter.
     */
    public void clearAllHistory() {
        if (mPresenter != null)
            mPresenter.clearHistory(mIsVideo ? 1 : 2);
    }

    public void clearAllCollect() {
        if (mPresenter != null)
            mPresenter.requestClear(mIsVideo ? 1 : 2);
    }


    /**
     * The next page is keyed by the last row currently shown: its id, or its album id for album
     * favourites.
     */
    @Override
    public void onLoadMoreRequested() {
        if (mIsHistory) { // type: 1:视频 2:视频集
            mPresenter.loadMoreLocal(mIsVideo ? 1 : 2, getLastHistoryId(false), PAGE_SIZE); // 历史记录
        } else {
            mPresenter.loadMoreRemote(mIsVideo ? 1 : 2, getLastCollectId(false, mIsVideo), PAGE_SIZE); // 收藏
        }
    }

    /**
     * Passing true makes both id helpers return an empty cursor, which requests the first page.
     */
    private void loadData() {
        if (mIsHistory) {
            mPresenter.refreshLocal(mIsVideo ? 1 : 2, getLastHistoryId(true), PAGE_SIZE); // 历史记录
        } else {
            mPresenter.refreshRemote(mIsVideo ? 1 : 2, getLastCollectId(true, mIsVideo), PAGE_SIZE); // 收藏(视频,视频集)
        }
    }

    /**
     * Returns an empty string for a first-page request or an empty list. Otherwise it returns the
     * last row's id for videos or its album id for albums.
     */
    private String getLastCollectId(boolean requestType, boolean isVideo) {
        if (requestType || mAdapter == null || mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            return "";
        }
        HistoryVideoModel historyVideoModel = (HistoryVideoModel) mAdapter.getData().get(mAdapter.getData().size() - 1);
        return isVideo ? historyVideoModel.getId() : historyVideoModel.getAlbumId();
    }

    private String getLastHistoryId(boolean requestType) {
        if (requestType || mAdapter == null || mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            return "";
        }
        return ((HistoryVideoModel) mAdapter.getData().get(mAdapter.getData().size() - 1)).getId();
    }

    /**
     * Only a retry from the error view shows the in-list loading state. The first load and
     * pull-to-refresh rely on the refresh header instead.
     */
    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null && mShowLoading.get()) {
            BaseAdapterUtil.setLoadingStatus(mAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    private HistoryVideoModel mLastItem;

    @Override
    public HistoryVideoModel getCurrentHistoryItem() {
        return mLastItem;
    }

    /**
     * Adapter callback for a row being shown. Album rows (types 21 and 11) use
     * reportAlbumExposure, and other rows use reportShow. Before any scroll has happened, the
     * idle-scroll reporting has not run, so the effective or exposure report is also sent here.
     */
    @Override
    public void onVideoChanged(HistoryVideoModel videoItemModel) {
        if (videoItemModel.getItemType() == 21 || videoItemModel.getItemType() == 11) {
            mPresenter.reportAlbumExposure(videoItemModel, mIsHistory, false);
            if(!mHasScrolled) {
                mPresenter.reportAlbumExposure(videoItemModel, mIsHistory, true);
            }
        } else {
            mPresenter.reportShow(videoItemModel, mIsHistory);
            if(!mHasScrolled){
                mPresenter.reportEffective(videoItemModel, mIsHistory);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are dropped so none run after the fragment is destroyed.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
        super.onDestroy();
    }

    /**
     * The null check keeps the activity from being updated before initView has built the adapter.
     */
    public void refreshEditAction() {
        if (mAdapter != null) {
            ((CollectOrHistoryActivity) getActivity()).updateEditAction(mIsVideo ? 0 : 1, mAdapter.getData().size());
        }
    }

    /**
     * Applies only to album favourites with rows loaded. It finds the first row whose id equals
     * the video's album id, ignoring case. It updates that row's last episode and played video id,
     * resets its progress to "0", and redraws only that row.
     */
    @Override
    public void addVideoItem(VideoItemModel videoItemModel) {
        if (videoItemModel == null || mIsVideo || mIsHistory || mAdapter == null || ListUtils.isEmpty(mAdapter.getData())) {
            return;
        }
        for (int i = 0, size = mAdapter.getData().size(); i < size; i++) {
            HistoryVideoModel itemModel = (HistoryVideoModel) mAdapter.getData().get(i);
            if (TextUtils.isEmpty(itemModel.getId()) || TextUtils.isEmpty(videoItemModel.getAlbumId())
                    || !itemModel.getId().equalsIgnoreCase(videoItemModel.getAlbumId())) {
                continue;
            }

            itemModel.setLastEpisode(videoItemModel.getEpisode());
            itemModel.setPlayVideoId(videoItemModel.getId());
            itemModel.setLastVideoProgress("0");
            mAdapter.notifyItemChanged(i);
            return;
        }
    }
}
