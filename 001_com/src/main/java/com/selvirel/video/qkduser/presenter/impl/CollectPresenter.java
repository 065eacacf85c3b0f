/*
 * Drives one tab's history and collection lists, loaded from the local database or from the
 * server, and sends show, effective and play reports for the rows shown. Local loads query the
 * database inside the paging callbacks and push the page to the view at once. Remote loads only
 * fire a request, and the result returns as a UserEvent whose type and requestId decide which tab
 * and which request it belongs to. Both paths insert a date header whenever the watch-time bucket
 * changes, continuing from the last row already on screen, and tag each row with a view type. The
 * refreshing flag, pvId, currentPage and pageSize are shared state that the loads set and the
 * report methods read.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.SparseArray;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkduser.presenter.ICollectPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.ICollectView;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class CollectPresenter extends BasePagePresenter<ICollectView> implements ICollectPresenter {

    /**
     * The latest list or clear request; list results whose requestId differs from it are dropped,
     * so a newer call supersedes an older one that is still pending.
     */
    private EMRequest request;
    /**
     * A soft reference, so the view can be reclaimed; each use reads it again, and most uses skip
     * their work when it has become null.
     */
    private SoftReference<ICollectView> viewRef;
    /**
     * pvId, currentPage and pageSize are copied into every report: remote loads take them from the
     * server's pager, local loads set them here.
     */
    private String pvId; // 页卡id
    private int currentPage = 1; // 当前页
    private int pageSize = 8; // 条数
    /**
     * Maps a deleteRemote requestId to the requestType its caller passed, so the delete result can
     * tell the view which page state to show.
     */
    private SparseArray<Integer> requestTypes = new SparseArray<>();
    /**
     * Set before each request and read when the result arrives, it selects 1 (refresh) or 2 (load
     * more) for onLoadSuccess and onLoadFailed.
     */
    private boolean refreshing;
    /**
     * One instance is reused for video reports: each report overwrites its fields, and the action
     * set by an effective report stays on it for later ones.
     */
    private ReportInfo reportInfo;
    /**
     * The tab this presenter lists: events with an even last digit (10, 12, 20, 22, 30, 40, 50 and
     * 60) are the video tab's, those with an odd one (11, 13, 21, 23, 31, 41, 51 and 61) the album
     * tab's. Album updates (VideoEvent type 8) apply to the album tab only.
     */
    private boolean isVideo;


    public CollectPresenter(ICollectView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        reportInfo = new ReportInfo();
    }

    /**
     * Until this is called isVideo is false, so only album-tab events (odd types) are handled.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    @Override
    public void refreshLocal(int mode, String lastId, int count) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int requestType) {
                VideoHistoryManager.getInstance().notifySync();
                refreshing = true;
                // Success is signalled before the query runs; with refreshing just set to true
                // this passes 1, while loadMoreLocal passes 2.
                onLoadSuccess(refreshing ? 1 : 2);
                ICollectView view = viewRef.get();
                if (view != null) {
                    List<HistoryVideoModel> items = new ArrayList<>();
                    // mode 1 reads watch history; any other value reads the collection.
                    if(mode == 1){
                         items = QkdDBApi.getCollectDbApi().queryHistory(lastId, count);
                    } else {
                        items = QkdDBApi.getCollectDbApi().queryCollect(lastId, count);
                    }
                    // With no server pager, pvId is the current time in milliseconds as a string,
                    // and the counters restart at page 1 with a size of 20.
                    pvId = System.currentTimeMillis() + "";
                    currentPage = 1;
                    pageSize = 20;
                    List<HistoryVideoModel> historyItems = new ArrayList<>();
                    // Starting from the watch type of the row the view already holds (0 if none)
                    // avoids repeating a header: if the last shown row is type 1 and the new rows
                    // are 1, 1, 2, only a header for 2 is inserted.
                    int currentType = getLatestWatchType(view);
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).getWatchAtType();
                        if (type != currentType) {
                            historyItems.add(createDateHeader(type));
                            currentType = type;
                        }
                        // toItemType turns 10 into view type 10 for history and 11 into 11 for the
                        // collection.
                        items.get(i).setItemType(toItemType(mode == 1 ? 10 : 11));
                        historyItems.add(items.get(i));
                        // Each local row sends a play report with isHistoryType true, so from is
                        // "6" in both modes.
                        reportPlay(items.get(i), true);
                    }
                    view.showHistoryList(historyItems, "");
                }
            }
        });
    }

    public void loadMoreLocal(int mode, String lastId, int count) {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onRequest(int requestType) {
                VideoHistoryManager.getInstance().notifySync();
                refreshing = false;
                onLoadSuccess(refreshing ? 1 : 2);
                ICollectView view = viewRef.get();
                if (view != null) {
                    List<HistoryVideoModel> items = new ArrayList<>();
                    if(mode == 1){
                        items = QkdDBApi.getCollectDbApi().queryHistory(lastId, count);
                    } else {
                        items = QkdDBApi.getCollectDbApi().queryCollect(lastId, count);
                    }
                    pvId = System.currentTimeMillis() + "";
                    // Local paging only counts pages: pvId and pageSize are reset as in
                    // refreshLocal, while currentPage rises by one per load.
                    currentPage += 1;
                    pageSize = 20;
                    List<HistoryVideoModel> historyItems = new ArrayList<>();
                    int currentType = getLatestWatchType(view);
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).getWatchAtType();
                        if (type != currentType) {
                            historyItems.add(createDateHeader(type));
                            currentType = type;
                        }
                        // 12 maps to view type 10 and 13 to 11, the same view types as a local
                        // refresh.
                        items.get(i).setItemType(toItemType(mode == 1 ? 12 : 13));
                        historyItems.add(items.get(i));
                        reportPlay(items.get(i), true);
                    }
                    view.showHistoryList(historyItems, "");
                }
            }
        });
    }

    @Override
    public void refreshRemote(int type, String lastId, int count) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int requestType) {
                // Set before the request, so the list event handled later in onUserEvent passes 1
                // and the view replaces its list.
                refreshing = true;
                viewRef.get().hideLoading();
                // Only stores the request; the rows arrive through onUserEvent, which matches them
                // to this field by requestId.
                request = QkdApi.getUserApi().getCollectList(type, lastId, count);
            }
        });
    }

    public void loadMoreRemote(int type, String lastId, int count) {
        requestLoadMore(new OnReqLoadMoreCallBack() {

            @Override
            public void onRequest(int requestType) {
                refreshing = false;
                // refreshing false makes the matching list event report mode 2, appending a page.
                request = QkdApi.getUserApi().getCollectList(type, lastId, count);
            }
        });
    }

    @Override
    public boolean deleteLocal(int type, String id, int requestType) {
        ICollectView view = viewRef.get();
        if (view != null) {
            // The row is deleted from the database and the page state for requestType is shown at
            // once; nothing happens when the view is gone.
            QkdDBApi.getCollectDbApi().deleteVideo(id);
            view.showPageState(requestType);
        }
        return false;
    }

    @Override
    public boolean deleteRemote(int type, String id, int requestType) {
        // The delete request is not stored in the request field; its result is matched only
        // through requestTypes, keyed by this requestId.
        EMRequest request = QkdApi.getUserApi().deleteCollect(type, id);
        requestTypes.put(request.requestId, requestType);
        return false;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        ICollectView view = viewRef.get();
        if (view != null) {
            // Only type 8 is handled; every other video event is ignored.
            switch (event.type) {
                case 8:
                    if (event.ext != null) {
                        int actionType = 0;
                        try {
                            // ext counts as the action code only when it is an Integer; anything
                            // else leaves it at 0, and the event then changes nothing.
                            if (event.ext instanceof Integer) {
                                actionType = Integer.valueOf((int) event.ext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Action 1 adds the event's item to the album tab; the video tab never
                        // reacts to type 8.
                        if (actionType == 1 && !isVideo) {
                            view.addVideoItem((VideoItemModel) event.data);
                        }
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        ICollectView view = viewRef.get();
        if (view != null) {
            // results of deleteRemote
            if (event.type == 40 || event.type == 30
                    || event.type == 41 || event.type == 31) {
                // Delete results are routed by tab parity alone, with no check against the request
                // field.
                if (((event.type == 40 || event.type == 30) && isVideo) ||
                        ((event.type == 41 || event.type == 31) && !isVideo)) {
                    Response response = (Response) event.data;
                    if (response == null || !response.success()) {
                        // A failed or missing response calls removeItemAt(-1); a success shows the
                        // page state that deleteRemote stored for this requestId.
                        view.removeItemAt(-1);
                    } else {
                        view.showPageState(requestTypes.get(event.requestId));
                    }
                }
            } else if (event.type == 10 || event.type == 20
                    || event.type == 21 || event.type == 11
                    || event.type == 12 || event.type == 22
                    || event.type == 23 || event.type == 13) {
                // list results
                if (request != null && request.requestId == event.requestId) {
                    // The requestId check and the tab parity must both pass, so a result for an
                    // older request or for the other tab changes nothing.
                    if (((event.type == 10 || event.type == 20 ||
                            event.type == 12 || event.type == 22) && isVideo) ||
                            ((event.type == 11
                                    || event.type == 21
                                    || event.type == 13
                                    || event.type == 23) && !isVideo)) {
                        HistoryVideoResponse response = (HistoryVideoResponse) event.data;
                        if (response != null && response.success()) {
                            onLoadSuccess(refreshing ? 1 : 2);
                            List<HistoryVideoModel> items = response.getData().getItems();
                            Pager pager = response.getData().getPager();
                            // Remote pages take pvId and both page counters from the server's
                            // pager, overwriting any values left by a local load.
                            pvId = pager.getPvId();
                            currentPage = pager.getCurrentPage();
                            pageSize = pager.getPageSize();
                            List<HistoryVideoModel> historyItems = new ArrayList<>();
                            int currentType = getLatestWatchType(view);
                            for (int i = 0; i < items.size(); i++) {
                                int type = items.get(i).getWatchAtType();
                                if (type != currentType) {
                                    historyItems.add(createDateHeader(type));
                                    currentType = type;
                                }
                                // The event type becomes the view type: for example 22 gives 20
                                // and 13 gives 11. Remote rows send no play reports.
                                items.get(i).setItemType(toItemType(event.type));
                                historyItems.add(items.get(i));
                            }
                            view.showHistoryList(historyItems, "");
                        } else {
                            // On failure the load is marked failed in the same mode, and the
                            // view's onRemoveSuccess runs.
                            onLoadFailed(refreshing ? 1 : 2);
                            view.onRemoveSuccess();
                        }
                    }
                }
            }
            // results of requestClear
            else if (event.type == 50 || event.type == 60 || event.type == 51 || event.type == 61) {
                // Clear results: 50 and 60 belong to the video tab, 51 and 61 to the album tab.
                // They are not matched by requestId, and success shows page state -10, as a local
                // clear does.
                if (((event.type == 50 || event.type == 60) && isVideo) || ((event.type == 51 || event.type == 61) && !isVideo)) {
                    Response response = (Response) event.data;
                    if (response == null || !response.success()) {
                        view.removeItemAt(-1);
                    } else {
                        view.showPageState(-10);
                    }
                }
            }
        }
    }

    /**
     * Folds list event types into view types: 11 and 13 give 11, 20 and 22 give 20, 21 and 23 give
     * 21, and every other value, including 10 and 12, gives 10.
     */
    private int toItemType(int event) {
        int type;
        switch (event) {
            case 11:
            case 13:
                type = 11;
                break;
            case 20:
            case 22:
                type = 20;
                break;
            case 21:
            case 23:
                type = 21;
                break;
            default:
                type = 10;
                break;
        }
        return type;
    }

    private int getLatestWatchType(ICollectView view) {
        // Returns 0 when the view holds no row, so the first new row gets a header unless its own
        // watch type is 0.
        return view.getCurrentHistoryItem() == null ? 0 : view.getCurrentHistoryItem().getWatchAtType();
    }

    /**
     * Builds a header row of item type 1; buckets 1, 2 and 3 each get their own label, while 4 and
     * any other value share the last one.
     */
    private HistoryVideoModel createDateHeader(int type) {
        if (type == 1) { // 今天
            return new HistoryVideoModel(1, "今天");
        } else if (type == 2) {
            return new HistoryVideoModel(1, "昨天");
        } else if (type == 3) {
            return new HistoryVideoModel(1, "一周内");
        } else if (type == 4) {
            return new HistoryVideoModel(1, "更早");
        } else {
            return new HistoryVideoModel(1, "更早");
        }
    }

    @Override
    public void clearHistory(int mode) {
        ICollectView view = viewRef.get();
        if (view != null) {
            // mode 1 clears history in the database and any other value clears the collection; the
            // view shows page state -10 without waiting for an event.
            QkdDBApi.getCollectDbApi().clearVideos(mode == 1 ? true : false);
            view.showPageState(-10);
        }
    }

    @Override
    public void requestClear(int mode) {
        // Storing the clear request in the request field means a list result still pending is
        // dropped when it arrives, because its requestId no longer matches.
        request = QkdApi.getUserApi().clearCollect(mode);
    }

    @Override
    public void reportShow(HistoryVideoModel historyModel, boolean isHistoryType) {
        if (historyModel != null) {
            reportVideo(historyModel, isHistoryType, false);
        }
    }

    @Override
    public void reportEffective(HistoryVideoModel historyModel, boolean isHistoryType) {
        if (historyModel != null) {
            reportVideo(historyModel, isHistoryType, true);
        }
    }

    /**
     * The key is the effective flag, "history" or "collect", and the video id; it is checked and
     * marked in CacheCollectListUtil before the report is built, so nothing is sent once
     * isReported returns true for that key.
     */
    private void reportVideo(HistoryVideoModel historyModel, boolean isHistoryType, boolean isEffective) {
        if (historyModel != null) {
            String videoId = historyModel.getId();
            String cid = historyModel.getCategory();
            if (!CacheCollectListUtil.isReported(isEffective, isHistoryType ? "history" : "collect", videoId)) {
                CacheCollectListUtil.markReported(isEffective, isHistoryType ? "history" : "collect", videoId);
                // from is "6" for history and "7" for the collection; page and pageSize come from
                // the last load.
                reportInfo.setPvId(pvId).setVideoId(videoId).setFrom(isHistoryType ? "6" : "7")
                        .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize)).setDirect("1")
                        .setCategoryId(cid + "").setIsContinuePlay("0");
                if (isEffective) {
                    // Effective reports set action "1" on the shared reportInfo before sending.
                    reportInfo.setAction("1");
                    ReportUtil.reportVideoEffective(reportInfo);
                } else {
                    ReportUtil.reportVideoShow(reportInfo);
                }
            }
        }
    }

    /**
     * Unlike reportVideo there is no de-duplication, so every call sends a play report;
     * historyModel is dereferenced without a null check.
     */
    private void reportPlay(HistoryVideoModel historyModel, boolean isHistoryType) {
        String videoId = historyModel.getId();
        String cid = historyModel.getCategory();
        reportInfo.setPvId(pvId).setVideoId(videoId).setFrom(isHistoryType ? "6" : "7")
                .setPage(String.valueOf(currentPage)).setPageSize(String.valueOf(pageSize)).setDirect("1")
                .setCategoryId(cid + "").setIsContinuePlay("0");
        ReportUtil.reportVideoPlay(reportInfo);
    }

    public void reportAlbumExposure(HistoryVideoModel model, boolean isHistoryType, boolean isEffective) {
        if (model != null) {
            // History rows use getAlbumId and collection rows getId as the album id.
            String albumId = isHistoryType ? model.getAlbumId() : model.getId();
            // The "album" prefix keeps album keys apart from video keys with the same id in the
            // report cache.
            if (!CacheCollectListUtil.isReported(isEffective, isHistoryType ? "history" : "collect", "album" + albumId)) {
                CacheCollectListUtil.markReported(isEffective, isHistoryType ? "history" : "collect", "album" + albumId);
                SLog.d("AlbumExposureReport", "onAlbumExposureReport isEffective = " + isEffective +
                        ",isHistory = " + isHistoryType + " id = " + albumId + ",title = " + model.getTitle());
                // Only show reports are sent; an effective exposure is marked in the cache and
                // logged but sends no report.
                if (!isEffective) {
                    ReportUtil.reportAlbumShow(new ReportInfo().setAlbumId(albumId).setPosition(isHistoryType ? "4" : "5"));
                }
            }
        }
    }
}
