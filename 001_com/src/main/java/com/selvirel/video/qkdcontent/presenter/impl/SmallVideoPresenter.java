/*
 * Loads the small-video feed page by page, keeps the merged item list, and turns user actions into
 * social requests, statistics reports and player preloads. loadMore and refresh go through the
 * base class callbacks into requestVideoList, which stores the request handle. The matching
 * VideoEvent then arrives in onVideoEvent, and handleVideoList reports each item, prepares ads and
 * either appends to or replaces videoItems before notifying the view. The field loadType, set at
 * request time, decides how the later response is merged and which page counter the reports use.
 * init must run first, because videoItems stays null until then.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoPlayerManager;
import com.selvirel.video.qkdcontent.view.ISmallVideoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SmallVideoPresenter extends BasePagePresenter<ISmallVideoView> implements ISmallVideoPresenter {

    /**
     * Incoming events are matched against these handles' requestId, so once a newer request
     * replaces a handle, events for the older request are ignored.
     */
    private EMRequest socialRequest, videoListRequest;

    /**
     * Position of the most recent dislike, handed back to the view if the unlike request later
     * fails.
     */
    private int selectedPosition = 0;
    private ReportInfo reportInfo;
    private boolean autoPlay = true;
    private List<VideoItemModel> videoItems;
    private List<Integer> positions = new ArrayList<>();
    private List<String> playUrls = new ArrayList<>();
    private List<QkmPlayOption> playOptions = new ArrayList<>();
    private QkmPlayOption playOption;
    private SoftReference<ISmallVideoView> viewRef;
    private VideoPlayerManager playerManager;
    private String pvId;
    /**
     * loadType holds the mode of the latest request (1 load more, 2 refresh). responseCount counts
     * responses handled by this presenter and is separate from the process-wide count kept in
     * CacheVideoListUtil.
     */
    private int currentPage, refreshPage, pageSize, loadType, responseCount, requestCount;
    private boolean refreshing;

    public SmallVideoPresenter(ISmallVideoView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        playerManager = VideoPlayerManager.getInstance();
    }

    @Override
    public void init() {
        // Creating the list here means getters and list operations called before init work on a
        // null list.
        videoItems = new ArrayList<>();
        initReportInfo();
    }

    @Override
    public void loadMore() {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onRequest(int page) {
                requestVideoList(1);
            }
        });
    }

    @Override
    public void refresh() {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int page) {
                // The view is told a refresh has started before the request is sent.
                viewRef.get().onStartRefresh();
                requestVideoList(2);
            }
        });
    }

    @Override
    public void dislikeVideo(int position) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            selectedPosition = position;
            // The handle is kept so that onSocialEvent can pick out the reply to this request.
            socialRequest = QkdApi.getSocialApi().unlikeItem("5", pvId, "", videoItems.get(position).getId());
            reportInfo.setPvId(pvId)
                    .setChannel("200")
                    .setVideoId(videoItems.get(position).getId())
                    .setFrom("4");
            ReportUtil.reportVideoSelect(reportInfo);
            // The view removes the item at once, without waiting for the server; a failed reply is
            // reported later through onActionFailed with the same selectedPosition.
            viewRef.get().onVideoDisliked(selectedPosition);
        }
    }

    @Override
    public VideoItemModel getVideoItem(int index) {
        if (ListUtils.isValidIndex(index, videoItems)) {
            return videoItems.get(index);
        }
        return null;
    }

    @Override
    public VideoListModel getVideoListFrom(int index) {
        // Copies the tail from index onward: with 5 items, index 2 gives items 2 to 4, and index 5
        // gives an empty list. An index outside 0..size makes subList throw before the model is
        // created, so the method returns null, as it also does when init has not run.
        VideoListModel model = null;
        try {
            List<VideoItemModel> sublist = new ArrayList<>();
            sublist.addAll(videoItems.subList(index, videoItems.size()));
            model = new VideoListModel();
            Pager pager = new Pager();
            pager.setPvId(pvId);
            model.setPager(pager);
            model.setItems(sublist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    // loadType: 1 = load more, 2 = refresh
    private void requestVideoList(int loadType) {
        this.loadType = loadType;
        if (loadType == 2) {
            currentPage = 0;
        }
        // cg only feeds the boolean argument below. That argument is true just for a refresh while
        // refreshPage is 1, for example after a previous refresh response whose pager reported
        // page 1.
        int cg = (loadType == 2) ? refreshPage : refreshing ? 0 : currentPage;
        // requestCount is pre-incremented, so the first request carries 1. The response count
        // passed is the process-wide count plus one.
        videoListRequest = QkdApi.getVideoApi().requestVideoList(3, -9999, ++requestCount, CacheVideoListUtil.getResponseCount() + 1, loadType, cg == 1 && loadType == 2, "");
    }

    @Override
    public Pager getPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // Negative pages are ignored and keep the old value.
        if (currentPage >= 0) {
            this.currentPage = currentPage;
        }
    }

    @Override
    public boolean replaceVideo(int position, VideoItemModel model) {
        boolean isReplace = false;
        // Replaces only a valid slot with a non-null model that differs from the slot's current
        // content. A model with the same id as the existing item is rejected and the method
        // returns false.
        if (ListUtils.isValidIndex(position, videoItems)
                && model != null
                && (videoItems.get(position) == null
                || !TextUtils.equals(model.getId(), videoItems.get(position).getId()))) {
            videoItems.set(position, model);
            isReplace = true;
        }
        return isReplace;
    }

    @Override
    public int getCurrentPage() {
        // Reports page 0 while the refreshing flag is set.
        return refreshing ? 0 : currentPage;
    }

    @Override
    public List<VideoItemModel> getVideoItems() {
        // Returns the live list, so callers' changes affect the presenter's state.
        return videoItems;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        if (viewRef.get() == null) {
            return;
        }
        // Event types 2 and 11 are handled the same way. Failure passes 2 to onLoadFailed for
        // load-more and 1 for refresh.
        if (videoListRequest != null && videoListRequest.requestId == event.requestId) {
            switch (event.type) {
                case 2:
                case 11:
                    VideoListResponse response = (VideoListResponse) event.data;
                    // Any failure or missing payload tells the base class (2 for load more, 1 for
                    // refresh) and the view (true for refresh).
                    if (!event.success || response == null) {
                        onLoadFailed(loadType != 2 ? 2 : 1);
                        viewRef.get().onLoadFailed(loadType == 2);
                    } else {
                        onLoadSuccess(loadType != 2 ? 2 : 1);
                        handleVideoList(event.isCache(), response);
                    }
                    break;
            }
        }

    }

    private void handleVideoList(boolean fromCache, VideoListResponse response) {
        VideoListModel data = response.getData();
        ISmallVideoView view = viewRef.get();
        if (view != null) {
            List<VideoItemModel> items = data.getItems();
            if (items != null) {
                // Show reports are sent before the pager values below are applied, so they carry
                // the page counters from before this response.
                for (VideoItemModel videoItem : items) {
                    reportItemShow(videoItem);
                }
            }
            Pager pager = data.getPager();
            pvId = pager.getPvId();
            if (items == null) {
                items = new ArrayList<>();
            }
            responseCount++;
            // Ads are prepared against the new page before it is merged, using the current list
            // size as the offset; currentPage == 0 marks the first page, which includes every
            // refresh because requestVideoList resets currentPage.
            AdManager2.getInstance().prepareListAds(AdConstants.AdPlot.SMALL_VIDEO_FEED, currentPage == 0, responseCount, videoItems.size(), items);
            CacheVideoListUtil.incrementResponseCount();
            // Load more appends the new items. A refresh clears the list first, so the view
            // receives only the fresh page.
            if (loadType == 1) {
                currentPage = pager.getCurrentPage();
                pageSize = pager.getCurrentPage();
                videoItems.addAll(items);
            } else {
                refreshPage = pager.getCurrentPage();
                pageSize = pager.getCurrentPage();
                videoItems.clear();
                refreshing = false;
                videoItems.addAll(items);
            }
            // The last argument is true whenever this response brought at least one item.
            view.onLoadSuccess(fromCache, loadType, videoItems, "", items.size() != 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ISmallVideoView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (socialRequest != null && socialRequest.requestId == event.requestId) {
            Response data = (Response) event.data;
            switch (event.type) {
                case 24:
                    // Only type 24 replies are handled, and a successful reply needs no action
                    // because the view was updated when the dislike was sent.
                    if (data == null || !data.success()) {
                        view.onActionFailed(selectedPosition, event.msg);
                    }
                    break;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        reportItem(position, true);
    }

    @Override
    public void onItemExpose(int position) {
        reportItem(position, false);
    }

    private void reportItem(int position, boolean isClick) {
        if (ListUtils.isValidIndex(position, videoItems)) {
            VideoItemModel item = videoItems.get(position);
            // Only items of type 3 produce click or exposure reports; other types are skipped.
            switch (item.getItemType()) {
                case 3:
                    reportItemEvent(item, isClick);
                    break;
            }
        }
    }

    private void reportItemEvent(VideoItemModel item, boolean isClick) {
        if (item == null) {
            return;
        }
        String id = item.getId();
        int category = item.getCategory();
        // Each id is reported once per process for clicks and once for exposures. isClick is part
        // of the cache key, so a click and an exposure of the same video are tracked separately,
        // for example "true" + "smallVideoList" + id.
        if (!CacheVideoListUtil.hasCacheKey(isClick, CacheVideoListUtil.SMALL_VIDEO_LIST_KEY, id)) {
            CacheVideoListUtil.putCacheKey(isClick, CacheVideoListUtil.SMALL_VIDEO_LIST_KEY, id);
            // The page comes from refreshPage after a refresh and from currentPage after a load
            // more, with direct set to "2" or "1" to match.
            int pg = (loadType == 2) ? refreshPage : currentPage;
            String from = "3";
            String direct = (loadType == 2) ? "2" : "1";
            reportInfo.setVideoId(id)
                    .setFrom(from)
                    .setPage(String.valueOf(pg))
                    .setPageSize(String.valueOf(pageSize))
                    .setTotalPage(String.valueOf(CacheVideoListUtil.getResponseCount()))
                    .setDirect(direct)
                    .setCategoryId(String.valueOf(category))
                    .setIsContinuePlay("0");
            if (isClick) {
                // Clicks also add to the lock-screen feed counter before the click report is sent.
                LockScreenAmountUtil.addFeedAmount();
                reportInfo.setAction("1");
                ReportUtil.reportVideoClick(reportInfo);
            } else {
                ReportUtil.reportVideoExpose(reportInfo);
            }
        }
    }

    private void reportItemShow(VideoItemModel item) {
        // Unlike reportItemEvent, no deduplication is done here, so an item is reported again each
        // time it appears in a response.
        initReportInfo();
        String id = item.getId();
        int category = item.getCategory();
        int pg = (loadType == 2) ? refreshPage : currentPage;
        String from = "3";
        String direct = (loadType == 2) ? "2" : "1";
        reportInfo.setVideoId(id)
                .setFrom(from)
                .setPage(String.valueOf(pg))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getResponseCount()))
                .setDirect(direct)
                .setCategoryId(String.valueOf(category))
                .setIsContinuePlay("0");
        ReportUtil.reportVideoShow(reportInfo);
    }

    @Override
    public void preparePlayList(Context context, int position, int startIndex, int endIndex) {
        // Preloading runs only when position lies past endIndex and both a context and a player
        // manager are present.
        if (context == null || position <= endIndex || playerManager == null) {
            return;
        }
        // The URL and option lists are shared fields that are emptied and rebuilt on every call,
        // keeping the two lists the same length.
        playUrls.clear();
        playOptions.clear();
        // Covers startIndex through endIndex inclusive: with start 3 and end 5 the loop checks
        // items 3, 4 and 5. Invalid indexes and items without a usable video resource are skipped,
        // so fewer URLs than slots may be sent.
        for (int i = 0; i < (endIndex - startIndex) + 1; i++) {
            VideoPlayerInfo videoPlayerInfo = getPlayerInfo(startIndex + i);
            if (videoPlayerInfo == null) {
                continue;
            }
            playUrls.add(videoPlayerInfo.url);
            QkmPlayOption playOption = new QkmPlayOption();
            playOption.p2pType = videoPlayerInfo.p2pType;
            playOptions.add(playOption);
        }
        playerManager.preloadMediaFiles(playUrls, playOptions);
    }

    private VideoPlayerInfo getPlayerInfo(int position) {
        if (!ListUtils.isValidIndex(position, videoItems)) {
            return null;
        }
        VideoItemModel item = videoItems.get(position);
        // Items with no usable video resource from VideoUtil yield null and are not preloaded.
        return VideoUtil.getUsableVideoRes(item.getVideoInfo()) == null ? null : VideoPlayerInfo.newInstance(item, position);
    }

    private void initReportInfo() {
        // The report object is created once and reused. The pvId set here is the one known at
        // creation time, so dislikeVideo sets pvId again itself.
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.setChannel("200")
                    .setPvId(pvId);
        }
    }

}
