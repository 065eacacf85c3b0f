/*
 * Loads an author's video list page by page and reports exposure, click and list-load statistics
 * for its items. refreshVideoList and loadMoreVideos record whether the list is type 3
 * (fromTypeFlag) and whether pageToken is empty (isFirstPage), then store the request.
 * onAuthorEvent accepts only the reply to that request whose event type fits the flag. It updates
 * pvId, page numbers and reportInfo from the pager and hands the typed items to the view. The
 * reporting methods read fromTypeFlag, isFirstPage, reportedPage and pageSize as set there, so
 * they describe the most recently requested page. One ReportInfo object is created in the
 * constructor and reused for every report.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.qkdcontent.presenter.IAuthorVideoPresenter;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class AuthorVideoPresenter extends BasePagePresenter<IAuthorVideoView> implements IAuthorVideoPresenter {

    private EMRequest videoRequest;

    private SoftReference<IAuthorVideoView> viewRef;

    private String pvId;
    /**
     * Copied from the pager of each successful reply and, for short lists, passed on into
     * reportedPage.
     */
    private int currentPage = 1;
    /**
     * Starts at 20 and is then replaced by the pager's page size; it is sent as the page size in
     * every report.
     */
    private int pageSize = 20;

    private boolean fromTypeFlag = false;

    private ReportInfo reportInfo;

    private boolean isFirstPage;
    /**
     * Page number written into reports after the first page. It is reset to 0 when a type 3 first
     * page is requested and updated only from short-list replies (event types 5 and 6).
     */
    private int reportedPage;

    public AuthorVideoPresenter(IAuthorVideoView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        initReportInfo();
    }

    @Override
    public void refreshVideoList(String authorId, int type, String pageToken) {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRequest(int loadType) {
                // These fields are set inside the callback, right before the request is stored, so
                // they describe the request about to be sent rather than the previous reply.
                fromTypeFlag = type == 3;
                isFirstPage = TextUtils.isEmpty(pageToken);
                if (fromTypeFlag && isFirstPage) {
                    // 如果是第一页直接置0
                    reportedPage = 0;
                }
                videoRequest = QkdApi.getAuthorApi().requestAuthorVideos(authorId, type, pageToken);
            }
        });
    }

    /**
     * Same steps as refreshVideoList but through requestLoadMore; an empty pageToken still counts
     * as a first page here.
     */
    public void loadMoreVideos(String authorId, int type, String pageToken) {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onRequest(int loadType) {
                fromTypeFlag = type == 3;
                isFirstPage = TextUtils.isEmpty(pageToken);
                if (fromTypeFlag && isFirstPage) {
                    // 如果是第一页直接置0
                    reportedPage = 0;
                }
                videoRequest = QkdApi.getAuthorApi().requestAuthorVideos(authorId, type, pageToken);
            }
        });
    }

    @Override
    public void onItemExposed(VideoItemModel videoItem) {
        reportExposure(videoItem, false);
    }

    @Override
    public void onItemClicked(VideoItemModel videoItem) {
        reportExposure(videoItem, true);
    }

    private void reportExposure(VideoItemModel videoItem, boolean isFromItemClick) {
        if (videoItem != null) {
            String vid = videoItem.getId();//视频ID
            int cid = videoItem.getCategory();//视频分类ID
            String direct;
            // from is "13" for a type 3 list and "12" otherwise.
            String from = fromTypeFlag ? "13" : "12";
            // Reports only when CacheExposureListUtil says the video is not yet exposed for this
            // click flag under "author_video_list", and marks it before sending.
            if (!CacheExposureListUtil.isExposed(isFromItemClick,
                    "author_video_list", vid)) {
                CacheExposureListUtil.addExposed(isFromItemClick,
                        "author_video_list", vid);
                // A first page reports page 0 and direct "2"; later pages report reportedPage and
                // direct "1". E.g. after a short-list reply with current page 3, an item on a
                // later page reports page "3".
                int currentPage = isFirstPage ? 0 : reportedPage;
                direct = isFirstPage ? "2" : "1";

                // reportInfo is shared, so fields set by an earlier report, such as the action set
                // for clicks, stay on it for later reports.
                reportInfo.setVideoId(vid)
                        .setFrom(from)
                        .setPage(String.valueOf(currentPage))
                        .setPageSize(String.valueOf(pageSize))
                        .setDirect(direct)
                        .setCategoryId(String.valueOf(cid))
                        .setIsContinuePlay("0");
                if (isFromItemClick) {
                    reportInfo.setAction("1");
                    ReportUtil.reportClick(reportInfo);
                } else {
                    ReportUtil.reportExposure(reportInfo);
                }
            }
        }
    }

    /**
     * Fills the shared reportInfo for one loaded item, including pvId, and sends it as a list-load
     * record; initReportInfo only creates the object when it is still null.
     */
    private void reportItemClick(VideoItemModel videoItem) {
        initReportInfo();
        String vid = videoItem.getId();//视频ID
        int cid = videoItem.getCategory();//视频分类ID
        int currentPage = isFirstPage ? 0 : reportedPage;
        String direct = isFirstPage ? "2" : "1";
        String from = fromTypeFlag ? "13" : "12";

        reportInfo.setVideoId(vid)
                .setPvId(pvId)
                .setFrom(from)
                .setPage(String.valueOf(currentPage))
                .setPageSize(String.valueOf(pageSize))
                .setDirect(direct)
                .setCategoryId(String.valueOf(cid))
                .setIsContinuePlay("0");
        ReportUtil.reportListLoad(reportInfo);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IAuthorVideoView view = viewRef.get();
        // Drops events for any request other than the latest one, and all events once the view is
        // gone.
        if (view == null || videoRequest == null || videoRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 3:
            case 4:
            case 5:
            case 6:
                boolean isShortList = event.type == 5 || event.type == 6;
                // Types 5 and 6 are handled only when the list was requested as type 3, and types
                // 3 and 4 only when it was not; a mismatched reply is ignored without calling the
                // view.
                if (isShortList && !fromTypeFlag || !isShortList && fromTypeFlag){
                    break;
                }
                VideoListResponse resp = (VideoListResponse) event.data;
                if (resp != null && resp.success()) {
                    // Tells the base presenter whether this was a first page (1) or a later page
                    // (2).
                    onLoadSuccess(isFirstPage ? 1 : 2);

                    List<VideoItemModel> videos = resp.getData().getItems();
                    Pager pager = resp.getData().getPager();
                    // The pager is read without a null check, so a successful reply has to carry
                    // one.
                    pvId = pager.getPvId();
                    if (reportInfo != null){
                        reportInfo.setPvId(pvId);
                    }
                    currentPage = pager.getCurrentPage();
                    pageSize = pager.getPageSize();

                    if (isShortList) {//小视频列表记录上报页码
                        reportedPage = currentPage;
                    }

                    if (videos != null) {
                        // Sends one list-load record per received item before the items reach the
                        // view.
                        for (VideoItemModel item : videos) {
                            reportItemClick(item);
                        }
                    }
                    // The view gets the typed list and hasMore, which is true only when the
                    // pager's hasMore equals 1.
                    videos = assignItemTypes(event.type, videos);
                    view.showVideos(videos, resp.getData().getPager().getHasMore() == 1);
                } else {
                    onLoadFailed(isFirstPage ? 1 : 2);
                    view.showError(event.code, event.msg);
                }
                break;
        }
    }

    private List<VideoItemModel> assignItemTypes(int type, List<VideoItemModel> videos) {
        if (!ListUtils.isEmpty(videos)) {
            for (VideoItemModel video : videos) {
                // Type 3 or 4 gives item type 1; any other type gives 3. The list is changed in
                // place and returned.
                video.setItemType(type == 3 || type == 4 ? 1 : 3);
            }
        }
        return videos;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    public int getReportedPage() {
        return reportedPage;
    }

    /**
     * Returns a new Pager holding only the latest pvId, not the page numbers.
     */
    public Pager getPager() {
        Pager pager = new Pager();
        pager.setPvId(pvId);
        return pager;
    }

    /**
     * Creates the ReportInfo once. Later calls leave the existing object and its pvId unchanged,
     * so the reply handler sets pvId on it directly.
     */
    private void initReportInfo() {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
            reportInfo.setPvId(pvId);
        }
    }
}
