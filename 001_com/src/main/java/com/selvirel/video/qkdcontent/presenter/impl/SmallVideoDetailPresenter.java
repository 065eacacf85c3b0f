/*
 * Drives a vertical pager of small videos: it keeps the list of video models and the current item,
 * fetches more pages and single-video details through QkdApi, and handles view actions such as
 * like, collect, follow and comment. Results arrive as EventBus events. Each @Subscribe handler
 * acts only when the event's requestId matches the last stored EMRequest for that kind of call,
 * then passes the result to the view held through a SoftReference. init must run first to seed the
 * list and the report info. After that, switchVideo moves the current item, prepares ads around it
 * and records a view, while loadMoreIfNeeded appends pages through handleVideoListResponse. Every
 * reporting method writes into one shared ReportInfo before each ReportUtil call, so fields set by
 * one report stay for the next unless overwritten.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.AudioRecordManager;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.util.VideoReportFromUtil;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * The ON_DESTROY annotation on onDestroy lets a lifecycle this presenter observes drive the base
 * presenter's teardown.
 */
public class SmallVideoDetailPresenter extends BasePagePresenter<ISmallVideoDetailView> implements LifecycleObserver, ISmallVideoDetailPresenter {

    public static final String TAG = SmallVideoDetailPresenter.class.getSimpleName();
    /**
     * Number of items that must still lie ahead of the selected position before more are fetched.
     * See loadMoreIfNeeded for a worked case.
     */
    private static final int PRELOAD_THRESHOLD = 4;

    /**
     * The view is held softly, so get() can return null; init, switchVideo and the event handlers
     * check for this before using the view.
     */
    private SoftReference<ISmallVideoDetailView> viewRef;
    /**
     * Set by switchVideo, by init in id-only mode, or by a matching detail reply. Most per-video
     * actions and reports read it and do nothing, or use an empty id, when it is null.
     */
    private VideoItemModel mCurrentVideoData;
    /**
     * Matched against list replies in onAuthorEvent cases 5 and 6 and in onVideoEvent cases 11 and
     * 17; each loadMoreIfNeeded request replaces it.
     */
    private EMRequest listRequest;
    /**
     * Stored when a token is requested, but onSocialEvent applies any type 28 event without
     * comparing its requestId to this field.
     */
    private EMRequest speechRequest;
    /**
     * Matched against replies in onVideoEvent case 3; only the most recent detail request is
     * honoured.
     */
    private EMRequest detailRequest;
    /**
     * Shared by like, cancel like, collect, cancel collect, comment, follow and unfollow, so only
     * the reply to the newest of these calls passes the requestId check.
     */
    private EMRequest actionRequest;
    /**
     * Grows only by appends from init and handleVideoListResponse (id-only mode clears it first).
     * getVideoList returns this same instance, so the view sees later appends.
     */
    private List<VideoItemModel> mVideoList = new ArrayList<>();
    /**
     * Holds the has-more flag from the cache or from the last page. setHasMore and hasMore write
     * and read it. It defaults to true.
     */
    private boolean hasMore = true;
    /**
     * Page view id taken from the pager at init and on every page reply, then attached to most
     * reports and to favorite requests.
     */
    private String mPvid;
    /**
     * One mutable report object reused by every report method; fields not set by a call keep the
     * value from the previous report.
     */
    private ReportInfo mReportInfo;
    /**
     * Position passed to the last successful switchVideo; handleVideoListResponse uses it to
     * prepare ads again around the item still on screen.
     */
    private int mCurrentPlayIndex;
    private int mStartIndex;
    /**
     * elapsedRealtime value taken by startStayTime and subtracted in reportStayTime.
     */
    private long stayStartTime;
    /**
     * Set to true just before a list request is stored and cleared only when a matching list event
     * arrives, so loadMoreIfNeeded sends at most one list request at a time.
     */
    private boolean isLoadingMore;
    /**
     * Last page number: set from pageUp at init and from pager.getCurrentPage on each non-empty
     * page. Next-page requests ask for mPageUp + 1.
     */
    private int mPageUp;
    /**
     * Id of the clicked item. Related-video requests in the default mode are keyed on it so every
     * page extends the same seed.
     */
    private String mFirstVideoId;
    private int isFirstPage = 1;
    /**
     * The fromType given to init, mapped in reportAction to the from, fromEx and tertiary codes.
     */
    private int mReportSource;
    /**
     * Set only in init when the view is present; true means the list is one placeholder or one
     * loaded detail and paging is off.
     */
    private boolean isIdOnly;
    /**
     * Cursor for fromType 20 list requests. It starts with the value passed to init and is
     * replaced after every page by filterNonTextVideos.
     */
    private String mNextCursor;
    /**
     * Copy of fromType that picks the list API in loadMoreIfNeeded, the cache in cacheVideoList
     * and the has-more flag passed to showVideoList.
     */
    private int mSubType;
    private int mFromType;
    /**
     * Incremented before each non-empty page is handed to prepareListAds, so the first page loaded
     * after init uses 1.
     */
    private int mAdIndex;

    private List<Integer> mPendingPosition = new ArrayList<>();
    /**
     * Sent as the first argument of the author video request when mSubType is 19.
     */
    private String mExtSource = "";
    /**
     * Page number and page size go into exposure and recommend reports. They keep these defaults
     * until init or a page reply brings a pager.
     */
    private int currentPage = 1;
    private int pageSize = 8;

    /**
     * The view goes to the base presenter and is also kept here softly for the presenter's own
     * checks.
     */
    public SmallVideoDetailPresenter(ISmallVideoDetailView smallVideoDetailView) {
        super(smallVideoDetailView);
        viewRef = new SoftReference<>(smallVideoDetailView);
    }

    /**
     * There are two modes. When isIdOnly is false, the list is filled from the shared cache
     * (fromType 19 or 20) or from the clicked model alone, and then the method returns. When
     * isIdOnly is true, only the id is known, so a one-item placeholder list is built. If the view
     * is already gone, only the report info and ids are set.
     */
    @Override
    public void init(VideoItemModel clickModel, Pager pager, boolean isIdOnly, String videoId, int pageUp,
            int fromType, String reportType, String reportPage, String extSource, String nextCursor) {
        // These fields are set before the view check, so paging parameters and the report source
        // exist even when the view is already gone.
        mExtSource = extSource;
        mSubType = fromType;
        mNextCursor = nextCursor;
        // With no clicked model, mFirstVideoId keeps its previous value, and loadMoreIfNeeded
        // falls back to the current or positioned item's id.
        if (clickModel != null) {
            mFirstVideoId = clickModel.getId();
        }
        initReportInfo(reportType, fromType, reportPage);
        mFromType = fromType;
        ISmallVideoDetailView view = viewRef.get();
        if (view != null) {
            mPageUp = pageUp;
            this.isIdOnly = isIdOnly;
            if (!isIdOnly) {
                // The shared small-video cache is filtered to items of type 3. For example, a
                // cache of [A type 3, X type 4, B type 3] gives a list of [A, B].
                if (fromType == 19) {
                    int size = CacheVideoListUtil.getSmallVideoList().size();
                    for (int i = 0; i < size; i++) {
                        // The cache getter is called on each pass and every element is cast to
                        // VideoItemModel, so the cached list must hold only such models.
                        VideoItemModel model = (VideoItemModel) CacheVideoListUtil.getSmallVideoList().get(i);
                        if (model != null && model.getItemType() == 3) {
                            mVideoList.add(model);
                        }
                    }
                    hasMore = CacheVideoListUtil.hasMore();
                } else if (fromType == 20) {
                    int size = CacheVideoListUtil.getVideoList().size();
                    for (int i = 0; i < size; i++) {
                        VideoItemModel model = (VideoItemModel) CacheVideoListUtil.getVideoList().get(i);
                        if (model != null && model.getItemType() == 8) {
                            mVideoList.add(model);
                        }
                    }
                    hasMore = CacheVideoListUtil.hasMore();
                } else if (clickModel != null) {
                    mVideoList.add(clickModel);
                } else {
                    SLog.d(TAG, "init small video detail clickModel is null");
                }
                // Finds the clicked item by id in the filtered list. With [A, B, C] and B clicked,
                // mStartIndex becomes 1. If no id matches, it keeps its earlier value, 0 on a new
                // presenter.
                for (int i = 0; i < mVideoList.size(); i++) {
                    VideoItemModel model = mVideoList.get(i);
                    if (clickModel != null && model != null && TextUtils.equals(model.getId(), clickModel.getId())) {
                        mStartIndex = i;
                        break;
                    }
                }
                // The pager seeds the pvid and the page numbers that the first exposure reports
                // carry.
                if (pager != null) {
                    mPvid = pager.getPvId();
                    currentPage = pager.getCurrentPage();
                    pageSize = pager.getPageSize();
                }
                // Returning here keeps the placeholder branch below for id-only mode alone.
                return;
            }
            // only the video id is known, load its detail
            VideoItemModel model = new VideoItemModel();
            model.setId(videoId);
            // Anything already in the list is dropped, so after this the list holds exactly the
            // placeholder.
            mVideoList.clear();
            mVideoList.add(model);
            // The placeholder becomes current so requestVideoDetail can send its id, and the
            // detail reply's id check can match it.
            mCurrentVideoData = mVideoList.get(0);
            // The loading state stays until onVideoEvent case 3 shows the detail or an error.
            view.showLoading();
            // For other fromTypes the placeholder stays until requestVideoDetail is called.
            if (fromType == 8 || fromType == 17) {
                requestVideoDetail();
            }
        }
    }

    /**
     * Replaces the shared ReportInfo, discarding fields left by earlier reports. Channel "200" is
     * set here and set again by reportRecommendShow, reportAction and reportDownload.
     */
    private void initReportInfo(String type, int reportSource, String page) {
        mReportSource = reportSource;
        mReportInfo = new ReportInfo();
        mReportInfo.setType(type).setPage(page).setRecFrom(null).setChannel("200");
    }

    /**
     * Returns isIdOnly. While it is true, loadMoreIfNeeded never loads more.
     */
    @Override
    public boolean isIdOnly() {
        return isIdOnly;
    }

    /**
     * Index of the clicked item found at init. switchVideo does not update it.
     */
    @Override
    public int getStartIndex() {
        return mStartIndex;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns the id from findPreviousPlayable, which can be an earlier item instead of the
     * current one, or null when none qualifies.
     */
    @Override
    public String getVideoId() {
        VideoItemModel videoItemModel = findPreviousPlayable();
        return videoItemModel != null ? videoItemModel.getId() : null;
    }

    /**
     * Returns the current item if it has type 3 and is not disliked. Otherwise it walks back from
     * the current position to the nearest earlier item that is. Example: in [V1 type 3, V2 type 3
     * disliked, X type 4], with X current, V2 is skipped and V1 is returned.
     */
    private VideoItemModel findPreviousPlayable() {
        if (mCurrentVideoData != null && mVideoList != null) {
            if (mCurrentVideoData.getItemType() == 3 && !mCurrentVideoData.isDisLike()) {
                return mCurrentVideoData;
            } else {
                // find the position of the current video
                int index = -1;
                for (VideoItemModel videoItemModel : mVideoList) {
                    // indexOf also uses equals, so the index found is the first element equal to
                    // the current item.
                    if (videoItemModel != null && videoItemModel.equals(mCurrentVideoData)) {
                        index = mVideoList.indexOf(videoItemModel);
                        break;
                    }
                }
                // find first video before this
                if (index > 0 && index < mVideoList.size()) {
                    for (int i = index - 1; i >= 0; i--) {
                        if (mVideoList.get(i) != null
                                && mVideoList.get(i).getItemType() == 3 && !mVideoList.get(i).isDisLike()) {
                            return mVideoList.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getPageIndex() {
        return mPageUp;
    }

    @Override
    public void switchVideo(Context context, int count, int position, ViewGroup containerView) {
        // Out-of-range positions are ignored and leave the current item and index unchanged.
        if (mVideoList == null || position < 0 || position >= mVideoList.size()) {
            return;
        }
        // The current item is replaced before the id check. An item with an empty id still becomes
        // current, but mCurrentPlayIndex keeps the old position, and no ads are prepared and no
        // view is recorded for it.
        mCurrentVideoData = mVideoList.get(position);
        if (mCurrentVideoData != null && !TextUtils.isEmpty(mCurrentVideoData.getId())) {
            if (viewRef != null) {
                ISmallVideoDetailView view = viewRef.get();
                if (view != null) {
                    view.showVideoWithState(mCurrentVideoData, false);
                }
            }
            // The index is stored before ads are prepared, so a page that arrives later
            // re-prepares around this position.
            mCurrentPlayIndex = position;
            prepareAdsAround(position);
            recordVideoView(mCurrentVideoData.getId());
        }
    }

    /**
     * Sends a read record for the id through the video API. The report extension is built from
     * mCurrentVideoData, so this must run after the current item is updated.
     */
    private void recordVideoView(String videoId) {
        QkdApi.getVideoApi().readVideo(videoId, VideoUtil.buildReportExtend(mCurrentVideoData, "1", "2", null, "0"));
    }

    /**
     * Sends exposure first and then click for the current item. reportVideoShow caches a key for
     * each kind, so repeated calls for the same video report each kind only once.
     */
    @Override
    public void reportCurrentVideoShow() {
        if (mCurrentVideoData != null && !TextUtils.isEmpty(mCurrentVideoData.getId())
                && mCurrentVideoData.getVideoInfo() != null) {
            reportVideoShow(false, mCurrentVideoData);
            reportVideoShow(true, mCurrentVideoData);
        }
    }

    /**
     * Asks for details of the current item, or of "" when there is none. The reply is matched in
     * onVideoEvent case 3 through detailRequest.
     */
    @Override
    public void requestVideoDetail() {
        int from = VideoReportFromUtil.getChannelReportFrom(mFromType, null);
        detailRequest = QkdApi.getVideoApi().requestVideoDetail(getCurrentVideoId(), from);
    }

    /**
     * A token already present in AudioRecordManager skips the request. The reply is stored by
     * onSocialEvent type 28.
     */
    @Override
    public void requestSpeechToken() {
        if (!AudioRecordManager.hasSpeechToken()) {
            speechRequest = QkdApi.getSocialApi().requestSpeechToken();
        }
    }

    /*********************************按顺序加载广告******************************************/

    @Override
    public void prepareAdsAround(int index) {
        if (ListUtils.isValidIndex(index, mVideoList)) {
            bindContentAdAt(index);
        }
        int nextIndex = index - 1;
        if (ListUtils.isValidIndex(nextIndex, mVideoList)) {
            prepareAdAt(nextIndex, false);
        }
        nextIndex = index + 1;
        if (ListUtils.isValidIndex(nextIndex, mVideoList)) {
            prepareAdAt(nextIndex, true);
        }
    }

    /**
     * An item of type 4 makes the check move one further step in the given direction. For index 6
     * going forward, item 7 is inspected. If 7 is out of range, item 6 itself is used.
     */
    private void prepareAdAt(int index, boolean isDirectionNext) {
        VideoItemModel model = mVideoList.get(index);
        if (model.getItemType() == 4) {
            int searchIndex;
            if (isDirectionNext) {
                searchIndex = index + 1;
            } else {
                searchIndex = index - 1;
            }
            if (ListUtils.isValidIndex(searchIndex, mVideoList)) {
                model = mVideoList.get(searchIndex);
            }
        }
        // Only a content ad with no ad data yet is restored. The list position recorded is the
        // neighbour index passed in, not the search index.
        if (model.getAdData() == null && model.getContentAd() != null) {
            model.setAdListPosition(index);
            AdManager2.getInstance().restoreSmallVideoContentAd(model);
        }
    }

    /**
     * The view gets the ad only when both the ad data and the content ad are present, which means
     * prepareAdAt's restore must have filled the data first.
     */
    private void bindContentAdAt(int index) {
        VideoItemModel model = mVideoList.get(index);
        if (model.getAdData() != null
                && model.getContentAd() != null && viewRef != null && viewRef.get() != null) {
            viewRef.get().showContentAd(model);
        }
    }

    /**
     * Loads only when the list is shorter than position + 4. With 10 items, position 6 gives 10 >=
     * 10 and returns, while position 7 gives 10 < 11 and fetches. So a fetch starts once fewer
     * than three items follow the selected one.
     */
    @Override
    public void loadMoreIfNeeded(int position) {
        if (isIdOnly()) {
            return;
        }

        if (isLoadingMore
                || mVideoList == null
                || mVideoList.size() >= position + PRELOAD_THRESHOLD) {
            return;
        }

        String firstVideoId = null;
        // Author mode pages by the last item's id, or by "" on an empty list, taken from the list
        // as it now stands.
        if (mSubType == 19) {
            String videoId = !ListUtils.isEmpty(mVideoList) ? mVideoList.get(mVideoList.size() - 1).getId() : "";
            isLoadingMore = true;
            listRequest = QkdApi.getAuthorApi().requestAuthorVideos(mExtSource, 3, videoId);
        } else if (mSubType == 20) {
            isLoadingMore = true;
            // Page number and response count are each one past their current values, and
            // mNextCursor carries the cursor left by the last page.
            listRequest = QkdApi.getVideoApi().requestVideoList(4, 5000, mPageUp + 1, CacheVideoListUtil.getResponseCount() + 1, 1, false, mNextCursor);
        } else {
            // Seed id fallback order: the clicked id, then the current item's id, then the item at
            // position. If all are empty, nothing is sent and isLoadingMore stays false, so the
            // next call tries again.
            firstVideoId = mFirstVideoId;
            if (TextUtils.isEmpty(firstVideoId)) {
                if (mCurrentVideoData != null) {
                    firstVideoId = mCurrentVideoData.getId();
                } else if(ListUtils.isValidIndex(position, mVideoList)) {
                    VideoItemModel videoItemModel = mVideoList.get(position);
                    firstVideoId = videoItemModel != null ? videoItemModel.getId() : null;
                }
            }
            if (!TextUtils.isEmpty(firstVideoId)) {
                isLoadingMore = true;
                listRequest = QkdApi.getVideoApi().requestRelatedSmallVideos(firstVideoId, mPageUp + 1);
            }
        }
        SLog.d(TAG, "=== preRequestDate listSize:" + mVideoList.size() +
                " mPositionIndex:" + position
                + " isLoadingMore:" + isLoadingMore
                + " mPageUp:" + mPageUp + " videoId:" + firstVideoId);
    }

    /**
     * An invalid index falls back to the last item. For example, index 12 on a 10-item list reads
     * index 9. An empty id gives null.
     */
    private String getVideoIdAt(int index) {
        String videoId;
        if (mVideoList == null) {
            videoId = null;
        } else {
            if (!ListUtils.isValidIndex(index, mVideoList)) {
                index = mVideoList.size() - 1;
            }
            videoId = mVideoList.get(index) != null && !TextUtils.isEmpty(mVideoList.get(index).getId()) ? mVideoList.get(index).getId() : null;
        }
        return videoId;
    }

    @Override
    public void startStayTime() {
        // elapsedRealtime is used so that wall-clock changes do not distort the stay time.
        stayStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reports the time since the last startStayTime as stay time. elapsedRealtime is monotonic and
     * includes deep sleep. If startStayTime was never called, stayStartTime is 0 and the duration is
     * the time since boot.
     */
    @Override
    public void reportStayTime() {
        // report play time
        long duration = SystemClock.elapsedRealtime() - stayStartTime;
        // With no current item, nothing is reported and the elapsed time is discarded.
        if (mCurrentVideoData != null) {
            String from = VideoReportFromUtil.toSecondaryReportFrom(mFromType);
            // Overwrites pvid, video id, fromEx, from and duration on the shared report object,
            // and later reports inherit fromEx "2" unless they set it.
            mReportInfo.setPvId(mPvid)
                    .setVideoId(mCurrentVideoData.getId())
                    .setFromEx("2")
                    .setFrom(from)
                    .setDuration(String.valueOf(duration));
            ReportUtil.reportStayTime(mReportInfo);
        }
    }

    /**
     * Runs when the observed lifecycle reaches ON_DESTROY and only delegates to the base
     * presenter.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This and the three methods below apply the action to the current item's id and do nothing
     * when there is no current item.
     */
    @Override
    public void likeCurrentVideo() {
        if (mCurrentVideoData != null) {
            like(mCurrentVideoData.getId());
        }
    }

    @Override
    public void cancelLikeCurrentVideo() {
        if (mCurrentVideoData != null) {
            cancelLike(mCurrentVideoData.getId());
        }
    }

    @Override
    public void collectCurrentVideo() {
        if (mCurrentVideoData != null) {
            collect(mCurrentVideoData.getId());
        }
    }

    @Override
    public void cancelCollectCurrentVideo() {
        if (mCurrentVideoData != null) {
            cancelCollect(mCurrentVideoData.getId());
        }
    }

    /**
     * The like is applied before the server answers: the event and the local count change happen
     * now. onSocialEvent case 22 undoes the count with updateThumbs(false) on failure.
     */
    @Override
    public void like(String videoId) {
        LoginPopupManager.getInstance().shouldPopup(LoginPopupManager.Type.LIKE);
        // change ui at once
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, true));
        actionRequest = QkdApi.getSocialApi().likeVideo(videoId);
        // The count and flag change on mCurrentVideoData, not on whatever item videoId names.
        updateThumbs(true);
    }

    /**
     * Mirror of like. On failure, onSocialEvent case 23 restores the count with
     * updateThumbs(true).
     */
    @Override
    public void cancelLike(String videoId) {
        // change ui at once
        EventBus.getDefault().post(new SmallVideoThumbsEvent(videoId, false));
        actionRequest = QkdApi.getSocialApi().cancelLikeVideo(videoId);
        updateThumbs(false);
    }

    /**
     * Type "2" and from "3" remain on the shared report object for later reports that do not
     * overwrite them.
     */
    @Override
    public void reportCommentClick(String videoId) {
        mReportInfo.setVideoId(videoId)
                .setType("2")
                .setFrom("3");
        ReportUtil.reportCommentClick(mReportInfo);
    }

    /**
     * Sends the favorite request before posting the event, then raises the current item's likes
     * count and hasLike flag.
     */
    @Override
    public void collect(String videoId) {
        actionRequest = QkdApi.getSocialApi().favoriteVideo(mPvid, videoId, null);
        // change ui at once
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, true));
        updateCollect(true);
    }

    /**
     * updateCollect lowers the likes count of the current item, whatever videoId names.
     */
    @Override
    public void cancelCollect(String videoId) {
        actionRequest = QkdApi.getSocialApi().cancelFavoriteVideo(videoId, null);
        EventBus.getDefault().post(new SmallVideoCollectEvent(videoId, false));
        updateCollect(false);
    }

    /**
     * Any non-empty count other than the exact text "0" counts as having comments. "12" gives
     * true, while "" or null gives false.
     */
    @Override
    public boolean hasComments() {
        boolean hasComments = false;
        if (mCurrentVideoData!= null) {
            String commentCount = mCurrentVideoData.getCommentNum();
            if (!TextUtils.isEmpty(commentCount) && !commentCount.equals("0")) {
                hasComments = true;
            }
        }
        return hasComments;
    }

    /**
     * The reply is handled by onSocialEvent case 5 via actionRequest, which this call overwrites.
     */
    @Override
    public void sendComment(String content, int inputType) {
        actionRequest = QkdApi.getSocialApi().sendComment(getCurrentVideoId(), content, null, null, null, null, inputType);
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return mCurrentVideoData;
    }

    /**
     * Returns the live list, so changes made by either side are seen by the other.
     */
    @Override
    public List<VideoItemModel> getVideoList() {
        return mVideoList;
    }

    @Override
    public String getPvId() {
        return mPvid;
    }

    @Override
    public int getFromType() {
        return mFromType;
    }

    /**
     * Null when there is no current item; otherwise built from the current model.
     */
    @Override
    public VideoPlayerInfo getPlayerInfo() {
        return mCurrentVideoData == null ? null : VideoPlayerInfo.newInstance(mCurrentVideoData);
    }

    /**
     * Only the current item can be marked. findPreviousPlayable then skips it.
     */
    @Override
    public void markDisliked(String videoId) {
        if (mCurrentVideoData != null && TextUtils.equals(mCurrentVideoData.getId(), videoId)) {
            mCurrentVideoData.setIsDisLike();
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event. Cases 2 and 3 answer follow and
     * unfollow through actionRequest; cases 5 and 6 carry author video pages matched through
     * listRequest.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        ISmallVideoDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 2:
                if (actionRequest != null && actionRequest.requestId == event.requestId) {
                    Response response = (Response) event.data;
                    if (response != null && response.success()) {
                        view.onFollowSuccess();
                    } else {
                        view.onFollowFailed(event.code, event.msg);
                    }
                }
                break;
            case 3:
                if (actionRequest != null && actionRequest.requestId == event.requestId) {
                    Response response = (Response) event.data;
                    if (response != null && response.success()) {
                        view.onUnfollowSuccess();
                    } else {
                        view.onUnfollowFailed(event.code, event.msg);
                    }
                }
                break;
            case 5:
            case 6:
                if (listRequest != null && listRequest.requestId == event.requestId) {
                    VideoListResponse response = (VideoListResponse) event.data;
                    if (event.success && response != null) {
                        handleVideoListResponse(response.getData());
                    } else {
                        viewRef.get().onLoadFailed();
                    }
                    // isLoadingMore is cleared only for the matching list request, so events for
                    // other requests leave paging blocked as it was.
                    isLoadingMore = false;
                }
                break;

        }
    }

    /**
     * Follow and unfollow share one API call that differs only by the boolean. The reply reaches
     * onAuthorEvent and is matched through actionRequest.
     */
    @Override
    public void followAuthor(String authorId) {
        actionRequest = QkdApi.getAuthorApi().followAuthor(authorId, true);
    }

    @Override
    public void unfollowAuthor(String authorId) {
        actionRequest = QkdApi.getAuthorApi().followAuthor(authorId, false);
    }

    /**
     * MAIN mode runs this on the main thread. Cases 11 and 17 carry list pages for listRequest and
     * case 3 carries the detail for detailRequest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        ISmallVideoDetailView view = viewRef.get();
        switch (event.type){
            case 11:
            case 17:
                if (view != null
                        && listRequest != null
                        && listRequest.requestId == event.requestId) {
                    Log.d(TAG, "=== preRequestDate vidoeList success");
                    VideoListResponse response = (VideoListResponse) event.data;
                    if (event.success && response != null) {
                        handleVideoListResponse(response.getData());
                    } else {
                        viewRef.get().onLoadFailed();
                    }
                    isLoadingMore = false;
                }
                break;
            case 3:
                if (view != null
                        && detailRequest != null
                        && detailRequest.requestId == event.requestId) {
                    if (event.success && event.data != null) {
                        if (event.data instanceof VideoItemResponse) {
                            VideoItemResponse response = (VideoItemResponse) event.data;
                            // An empty detail list gives no item to apply.
                            VideoItemModel videoItemModel = response.getData().isEmpty() ? null : (VideoItemModel) response.getData().get(0);
                            // The detail is applied only while its id still matches the current
                            // item, so a reply that arrives after the user has moved on is
                            // dropped.
                            if (videoItemModel != null && mCurrentVideoData != null && TextUtils.equals(mCurrentVideoData.getId(), videoItemModel.getId())) {
                                mCurrentVideoData = videoItemModel;
                                // In id-only mode the loaded model replaces the placeholder list.
                                // Otherwise the list keeps its own object and only the follow flag
                                // is copied into it.
                                if (isIdOnly) {
                                    mVideoList.clear();
                                    mVideoList.add(mCurrentVideoData);
                                } else {// 更新关注状态
                                    updateFollowState(videoItemModel);
                                }
                                // Passes true, unlike switchVideo's false, after a detail load.
                                viewRef.get().showVideoWithState(videoItemModel , true);
                                viewRef.get().onDetailLoaded();
                                // Each applied detail is added to the viewing history.
                                VideoHistoryManager.getInstance().addVideoHistory(videoItemModel);
                            }
                        }
                    } else {
                        viewRef.get().showError(event.code, event.msg);
                    }
                }
                break;
        }

    }

    /**
     * 更新关注状态
     * @param videoItemModel
     */
    private void updateFollowState(VideoItemModel videoItemModel) {
        // Only the first item with the same id is updated, then the loop ends.
        if (!ListUtils.isEmpty(mVideoList)) {
            int size = mVideoList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mVideoList.get(i).getId(), videoItemModel.getId())) {
                    mVideoList.get(i).setHasFollow(videoItemModel.getHasFollow());
                    return;
                }
            }
        }
    }

    /**
     * Drops items whose content type is "1". The cursor is the last raw item's id, taken before
     * filtering. For [a type "0", b type "1"] the result is [a] with cursor "b". An empty or null
     * input gives an empty list and cursor "".
     */
    private List<VideoItemModel> filterNonTextVideos(List<VideoItemModel> data) {
        List<VideoItemModel> vidoeList = new ArrayList<>();
        if (!ListUtils.isEmpty(data)) {
            mNextCursor = data.get(data.size() - 1).getId();
            for (VideoItemModel vidoeModel : data) {
                if (!TextUtils.equals(vidoeModel.getContentType(), "1")) {
                    vidoeList.add(vidoeModel);
                }
            }
        } else {
            mNextCursor = "";
        }
        return vidoeList;
    }

    /**
     * The pager is read first so the recommend-show reports below carry the new page numbers. An
     * empty page only calls onNoMoreData and leaves mPageUp, the has-more flag and the list
     * unchanged.
     */
    private void handleVideoListResponse(VideoListModel videoData) {
        ISmallVideoDetailView view = viewRef.get();
        if (view != null) {
            // videoData is dereferenced here, so callers must pass a non-null model; both event
            // handlers pass response.getData().
            List<VideoItemModel> list = filterNonTextVideos(videoData.getItems());
            Pager pager = videoData.getPager();
            if (pager != null) {
                mPvid = pager.getPvId();
                currentPage = pager.getCurrentPage();
                pageSize = pager.getPageSize();
            }

            // filterNonTextVideos never returns null, so every kept item gets a recommend-show
            // report carrying the page data just read.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    VideoItemModel model = list.get(i);
                    reportRecommendShow(model);
                }
            } else {
                list = new ArrayList<>();
            }

            if (list.size() == 0) {
                view.onNoMoreData();
            } else {
                if (pager != null) {
                    mPageUp = pager.getCurrentPage();
                }
                // Only author and cached-list modes write the page back to the shared cache,
                // together with its has-more flag.
                cacheVideoList(list, pager != null && pager.getHasMore() == 1);
                // The ad offset is the list size before this page is appended. With 10 items and 5
                // new ones, the ads are placed from offset 10, so this call must come before
                // addAll.
                AdManager2.getInstance().prepareListAds(
                        AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, ++mAdIndex, mVideoList.size(), list);
                mVideoList.addAll(list);
                // The neighbour after the current item may only exist now, so ads are prepared
                // again around the same position.
                prepareAdsAround(mCurrentPlayIndex);

                hasMore = pager != null && pager.getHasMore() == 1;
                if (mSubType != 19
                        && mSubType != 20) {
                    // loadMoreIfNeeded never loads in single-video mode, so this path always runs
                    // with isIdOnly false and passes true.
                    view.showVideoList(mVideoList, !isIdOnly);
                } else {
                    // Cache-backed modes pass the server's has-more flag to the view.
                    view.showVideoList(mVideoList, hasMore);
                }
            }
        }
    }

    /**
     * Keeps the shared cache in step with this list, so a later init with the same fromType copies
     * the appended items too. Other modes leave the cache alone.
     */
    private void cacheVideoList(List<VideoItemModel> list, boolean hasMore) {
        if (mSubType == 19) {
            CacheVideoListUtil.appendSmallVideoList(list, hasMore);
        } else if (mSubType == 20) {
            CacheVideoListUtil.appendVideoList(list, hasMore);
        }
    }

    /**
     * A type 28 token is stored before the requestId check, so it is applied whoever asked for it.
     * All other types need the view and a matching actionRequest.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (event.type == 28) {
            SpeechTokenResponse response = (SpeechTokenResponse) event.data;
            if (response != null
                    && response.success()) {
                SpeechTokenModel model = response.getData();
                setSpeechToken(model);
            }
        }
        ISmallVideoDetailView view = viewRef.get();
        if (view == null || actionRequest == null || actionRequest.requestId != event.requestId) {
            return;
        }
        // Every type is cast to Response here, and case 5 casts again to the comment response
        // type.
        Response response = (Response) event.data;
        switch (event.type){
            case 5:
                SendCommentResponse commentResponse = (SendCommentResponse) event.data;
                if (commentResponse != null && commentResponse.success()) {
                    CommentInfo commentInfo = commentResponse.getData();
                    if (commentInfo != null) {
                        // A forbidden result opens the dialog and skips both the comment cache and
                        // the count update.
                        if (commentInfo.getForbidden() != null) {
                            view.showForbiddenDialog(commentResponse);
                            break;
                        }
                        CommentItemModel responseItem = new CommentItemModel().turnCommentMOdel(commentInfo);
                        CommentCacheUtil.getInstance().cacheComment(CommentCacheUtil.CacheFrom.SMALL_VIDEO, responseItem);
                        if (mCurrentVideoData != null) {
                            view.onCommentSuccess(mCurrentVideoData);
                            String count = mCurrentVideoData.getCommentNum();
                            count = TextUtils.isEmpty(count) ? "0" : count;
                            // The count goes up after onCommentSuccess, so the view gets the model
                            // before the increment. An empty count becomes "1"; a non-numeric
                            // count makes parseInt throw.
                            mCurrentVideoData.setCommentNum(String.valueOf(Integer.parseInt(count) + 1));
                        }
                    }
                } else {
                    view.onCommentFailed(event.code + "", event.msg);
                }
                break;
            case 22:
                // Besides success, one fixed server message text is also treated as a successful
                // like, so nothing is rolled back in that case.
                if (response != null && (response.success() || TextUtils.equals(response.getMessage(), "该视频已经点过赞了"))) {
                    view.onLikeSuccess((String) event.ext);
                } else {
                    view.onLikeFailed(null);
                    // Undoes the optimistic +1 made by like on the current item.
                    updateThumbs(false);
                }
                break;
            case 23:
                if (response != null && response.success()) {
                    view.onCancelLikeSuccess((String) event.ext);
                } else {
                    view.onCancelLikeFailed(event.msg);
                    // Gives back the count removed by cancelLike.
                    updateThumbs(true);
                }
                break;
            case 25:
                if (response != null && response.success()) {
                    view.onFavoriteSuccess();
                } else {
                    view.onFavoriteFailed(event.msg);
                }
                break;
            case 26:
                if (response != null && response.success()) {
                    view.onCancelFavoriteSuccess();
                } else {
                    view.onCancelFavoriteFailed(event.msg);
                }
                break;
        }
    }

    /**
     * Stores into the static field, so the token is shared with AudioRecordManager and skips later
     * requestSpeechToken calls.
     */
    private void setSpeechToken(SpeechTokenModel model) {
        if (model != null) {
            AudioRecordManager.speechToken = model;
        }
    }

    /**
     * Parses the text count, treating empty as 0, and moves it by one with the flag. For example
     * "5" with true becomes "6" and hasThumbs 1. A non-numeric count makes parseInt throw.
     */
    private void updateThumbs(boolean isThumbupsed) {
        if (mCurrentVideoData != null) {
            String count = mCurrentVideoData.getThumbsNum();
            count = TextUtils.isEmpty(count) ? "0" : count;
            int currentCount = Integer.parseInt(count);
            if (isThumbupsed) {
                mCurrentVideoData.setThumbsNum(String.valueOf(currentCount + 1));
                mCurrentVideoData.setHasThumbs(1);
            } else {
                mCurrentVideoData.setThumbsNum(String.valueOf(currentCount - 1));
                mCurrentVideoData.setHasThumbs(0);
            }
        }
    }

    /**
     * Same scheme on the likes count and hasLike flag, which collect and cancelCollect use. For
     * example "2" with false becomes "1" and hasLike 0.
     */
    private void updateCollect(boolean isCollected) {
        if (mCurrentVideoData != null) {
            String count = mCurrentVideoData.getLikesNum();
            count = TextUtils.isEmpty(count) ? "0" : count;
            int currentCount = Integer.parseInt(count);
            if (isCollected) {
                mCurrentVideoData.setLikesNum(String.valueOf(currentCount + 1));
                mCurrentVideoData.setHasLike(1);
            } else {
                mCurrentVideoData.setLikesNum(String.valueOf(currentCount - 1));
                mCurrentVideoData.setHasLike(0);
            }
        }
    }

    /**
     * Uses the current item's id and category, and "" for both when there is none.
     */
    @Override
    public void reportMoreClick() {
        mReportInfo.setPvId(mPvid)
                .setVideoId(getCurrentVideoId())
                .setFrom("4")
                .setCategoryId(getCurrentCategory());
        ReportUtil.reportMoreClick(mReportInfo);
    }

    /**
     * Every argument goes onto the shared report object, where style and action stay for later
     * reports.
     */
    @Override
    public void reportShareAction(String from, String type, String style, String action) {
        mReportInfo.setPvId(mPvid)
                .setVideoId(getCurrentVideoId())
                .setFrom(from)
                .setType(type)
                .setStyle(style)
                .setAction(action);
        ReportUtil.reportShareAction(mReportInfo);
    }

    /**
     * Marks the current item disliked before reporting, so findPreviousPlayable skips it
     * afterwards.
     */
    @Override
    public void reportDislike() {
        if (mCurrentVideoData != null) {
            mCurrentVideoData.setIsDisLike();
            mReportInfo.setPvId(mPvid)
                    .setVideoId(mCurrentVideoData.getId())
                    .setFrom("5");
            ReportUtil.reportDislike(mReportInfo);
        }
    }

    @Override
    public void reportShareShow() {
        mReportInfo.setPvId(mPvid)
                .setVideoId(getCurrentVideoId())
                .setFrom("4");
        ReportUtil.reportShareShow(mReportInfo);
    }

    /**
     * Sets type "2" without touching pvid, so the pvid left by an earlier report is sent.
     */
    @Override
    public void reportShareChannel(String from, String action) {
        mReportInfo.setType("2")
                .setVideoId(getCurrentVideoId())
                .setFrom(from)
                .setAction(action);
        ReportUtil.reportShareChannel(mReportInfo);
    }

    // each video is reported once per kind
    private void reportVideoShow(boolean isClick, VideoItemModel model) {
        if (model != null) {
            String id = model.getId();
            int category = model.getCategory();
            // The key combines the kind, a fixed page tag and the video id, so exposure and click
            // are deduplicated separately in the shared cache.
            if (!CacheVideoListUtil.hasCacheKey(isClick, "smallVideoDetail", id)) {
                CacheVideoListUtil.putCacheKey(isClick, "smallVideoDetail", id);
                mReportInfo.setVideoId(id)
                        .setPvId(mPvid)
                        .setFrom("5")
                        .setPage(String.valueOf(currentPage))
                        .setPageSize(String.valueOf(pageSize))
                        .setTotalPage(String.valueOf(CacheVideoListUtil.getResponseCount()))
                        .setDirect("1")
                        .setCategoryId(String.valueOf(category))
                        .setIsContinuePlay("0");
                // A click sets action "1", which stays on the shared report object for later
                // reports.
                if (isClick) {
                    mReportInfo.setAction("1");
                    ReportUtil.reportVideoClick(mReportInfo);
                } else {
                    ReportUtil.reportVideoExposure(mReportInfo);
                }
            }
        }
    }

    /**
     * Unlike reportVideoShow there is no deduplication. Each item of each page is reported, and
     * the page fields come from the pager read just before.
     */
    private void reportRecommendShow(VideoItemModel model) {
        String id = model.getId();
        int category = model.getCategory();
        mReportInfo.setVideoId(id)
                .setPvId(mPvid)
                .setChannel("200")
                .setFrom("5")
                .setPage(String.valueOf(currentPage))
                .setPageSize(String.valueOf(pageSize))
                .setTotalPage(String.valueOf(CacheVideoListUtil.getResponseCount()))
                .setDirect("1")
                .setCategoryId(String.valueOf(category))
                .setIsContinuePlay("0");
        ReportUtil.reportRecommendShow(mReportInfo);
    }

    private void noop() {}

    /**
     * Requests and reports get "" instead of null when there is no current item.
     */
    private String getCurrentVideoId() {
        return mCurrentVideoData != null ? mCurrentVideoData.getId() : "";
    }

    private String getCurrentCategory() {
        return mCurrentVideoData != null ? String.valueOf(mCurrentVideoData.getCategory()) : "";
    }

    /**
     * Remembers the fromEx of the last start-type report. After RESTART or SCROLL it holds "7",
     * which makes later END, PERCENT and PERCENT2 reports use from "7" until START sets it again.
     */
    private String lastFromEx;
    /**
     * count must be a decimal integer string. Replays are count - 1, floored at 0, and set type
     * "2" when positive or "0" otherwise. For example count "3" gives type "2", while count "1"
     * gives "0". Common fields are written first and each action then sets its own from fields.
     */
    @Override
    public void reportAction(SmallVideoPlayerManager.Action action, String duration, String count, String playDuration) {
        //duration：视频的完整时长
        //count：播放次数
        if (mCurrentVideoData != null) {
            int playedTime = Integer.parseInt(count) - 1;
            playedTime = playedTime < 0 ? 0 : playedTime;
            mReportInfo.setVideoId(mCurrentVideoData.getId())
                    .setPublisherId(mCurrentVideoData.getAuthor() != null ? mCurrentVideoData.getAuthor().getId() : "")
                    .setDuration(duration)
                    .setFrequency(count)
                    .setPlayDuration(playDuration)
                    .setType(playedTime > 0 ? "2" : "0")
                    .setPvId(mPvid)
                    .setCategoryId(String.valueOf(mCurrentVideoData.getCategory()))
                    .setAlgorithmId(VideoUtil.getAlgorithmId(mCurrentVideoData))
                    .setPage("3")
                    .setChannel("200")
                    .setIsContinuePlay("0")
                    .setAction("1")
                    .setRestart(null);
            // All three codes come from the fromType kept at init, not from the current item.
            String fromEx = VideoReportFromUtil.toReportFromCode(mReportSource);
            String from = VideoReportFromUtil.toSecondaryReportFrom(mReportSource);
            String from2 = VideoReportFromUtil.toTertiaryReportFrom(mReportSource);
            switch (action) {
                case START://开始播放
                    // START takes the tertiary code as fromEx and clears any "7" left by a restart
                    // or scroll.
                    lastFromEx = from2;
                    mReportInfo.setFrom(fromEx)
                            .setFromEx(from2);
                    ReportUtil.reportPlay(mReportInfo);
                    ReportUtil.reportPlayStart(mReportInfo);
                    break;
                case END://播放结束
                case BREAK://播放中断
                case COMPLETION://播放完成
                    // Ending reports keep the "7" marker when the play began through restart or
                    // scroll, and otherwise use the secondary code.
                    if (TextUtils.equals(lastFromEx, "7")) {
                        mReportInfo.setFrom("7");
                    } else {
                        mReportInfo.setFrom(from);
                    }
                    ReportUtil.reportPlayEnd(mReportInfo);
                    break;
                case PERCENT:
                    if (TextUtils.equals(lastFromEx, "7")) {
                        mReportInfo.setFrom("7");
                    } else {
                        mReportInfo.setFrom(from);
                    }
                    ReportUtil.reportPlayPercent(mReportInfo);
                    break;
                case PERCENT2:
                    if (TextUtils.equals(lastFromEx, "7")) {
                        mReportInfo.setFrom("7");
                    } else {
                        mReportInfo.setFrom(from);
                    }
                    ReportUtil.reportPlayPercent2(mReportInfo);
                    break;
                case RESTART://用户重新播放
                    // RESTART also sets restart "1". That value is cleared by the setRestart(null)
                    // at the top of the next call.
                    lastFromEx = "7";
                    mReportInfo.setFrom("5")
                            .setFromEx(lastFromEx)
                            .setFrequency(count)
                            .setRestart("1");
                    ReportUtil.reportPlay(mReportInfo);
                    ReportUtil.reportPlayStart(mReportInfo);
                    break;
                case SCROLL:
                    // SCROLL reports as a fresh play with from "5" and marks lastFromEx, but does
                    // not set restart.
                    lastFromEx = "7";
                    mReportInfo.setFrom("5")
                            .setFromEx(lastFromEx);
                    ReportUtil.reportPlay(mReportInfo);
                    ReportUtil.reportPlayStart(mReportInfo);
                    break;
                default:
                    break;
            }
            SLog.d(TAG, "onSendReportInfo vidoeId:" + mReportInfo.getVideoId() + " duration:" + mReportInfo.getDuration()
                    + " count:" + mReportInfo.getFrequency() + " action:" + action + " from:" + mReportInfo.getFrom() + " mFromEx:" + mReportInfo.getFromEx() +
                    " page:" + mReportInfo.getPage() + " categoryId:" + mReportInfo.getCategoryId()
                    + " pd:" + mReportInfo.getPlayDuration() + " pvId:" + mReportInfo.getPvId());
        }
    }

    /**
     * Sends the raw playCount together with the derived replay count. For example "1" sends
     * replays "0" and "4" sends "3".
     */
    @Override
    public void reportPlayDuration(String playCount, String duration) {
        if (mCurrentVideoData != null) {
            // playCount must be a decimal integer string, or parseInt throws. The played count is
            // playCount - 1, floored at 0.
            int playedTime = Integer.parseInt(playCount) - 1;
            playedTime = playedTime < 0 ? 0 : playedTime;
            QkdApi.getVideoApi().reportPlayDuration(1, playCount, duration, duration, mCurrentVideoData.getId(), 2, -9999, mPvid,
                    VideoUtil.buildReportExtend(mCurrentVideoData, "1", "2", String.valueOf(playedTime), "0"));
        }
    }

    /**
     * Builds a new ReportInfo instead of using the shared one, so the network and timing fields
     * never leak into other reports. The video id is sent as "".
     */
    @Override
    public void reportPlayData(VideoReportInfo data) {
        if (data != null) {
            ReportUtil.reportPlayData(new ReportInfo()
                            .setPvId(mPvid)
                            .setVideoId("")
                            .setPlayerVersion(data.playerVersion)
                            .setVideoUrl(data.url)
                            .setConnectIp(data.connectIpAddr)
                            .setDuration(String.valueOf(data.watchTime))
                            .setDnsParser(String.valueOf(data.dnsUseTime))
                            .setConnectTime(String.valueOf(data.ipUseTime))
                            .setFirstPkgRcv(String.valueOf(data.firstPackageUseTime))
                            .setFirstVidRcv(String.valueOf(data.firstRenderArrUseTime))
                            .setFirstVidRender(String.valueOf(data.firstRenderComUseTime))
                            .setBlockNum(String.valueOf(data.blockNum))
                            .setBlockTime(String.valueOf(data.blockTime))
                            .setSeekNum(String.valueOf(data.seekNum))
                            .setSeekTime(String.valueOf(data.seekTime))
                            .setAvchw(data.isUsingAVCHW ? "1" : "0")
                            .setFrom("2"),
                    data.playerExtMap
            );
        }
    }

    /**
     * Also uses a new ReportInfo, with the id of the video passed in, which may differ from the
     * current one.
     */
    @Override
    public void reportPlayError(VideoReportInfo data, VideoItemModel videoData) {
        if (data != null && videoData != null) {
            ReportUtil.reportPlayError(
                    new ReportInfo()
                            .setPvId(mPvid)
                            .setVideoId(videoData.getId())
                            .setPlayerVersion(data.playerVersion)
                            .setVideoUrl(data.url)
                            .setConnectIp(data.connectIpAddr)
                            .setErrorCode(String.valueOf(data.playErrorCode))
                            .setAvchw(data.isUsingAVCHW ? "1" : "0")
                            .setFrom("2"),
                    data.playerExtMap
            );
        }
    }

    /**
     * Restores channel "200" on the shared object, since other reports may have left a different
     * value.
     */
    @Override
    public void reportDownload(String from) {
        mReportInfo.setPvId(mPvid)
                .setVideoId(getCurrentVideoId())
                .setFrom(from)
                .setChannel("200");
        ReportUtil.reportDownload(mReportInfo);
    }

    /**
     * True only when the current item has a non-empty download URL.
     */
    @Override
    public boolean hasDownloadUrl() {
        return mCurrentVideoData != null && !TextUtils.isEmpty(mCurrentVideoData.getDownloadUrl());
    }

    @Override
    public VideoDownloadModel getDownloadInfo() {
        return mCurrentVideoData == null ? null : mCurrentVideoData.getDownloadModel();
    }
}
