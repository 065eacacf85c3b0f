package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * View contract for the small-video detail screen. It covers the video and its list paging, the
 * results of follow, like, favourite and comment requests, and the content ad.
 */
public interface ISmallVideoDetailView {

    /**
     * isDetail is true when the model comes from the detail request, which also updates the
     * follow button.
     */
    void showVideoWithState(VideoItemModel model, boolean isDetail);

    void onCommentSuccess(VideoItemModel model);

    /**
     * isRefresh tells the view whether more items can follow this list.
     */
    void showVideoList(List<VideoItemModel> videoItemModels, boolean isRefresh);

    void showPager(Pager pager);

    void showContentAd(VideoItemModel videoItemModel);

    void onLikeFailed(String msg);

    void onCommentFailed(String code, String msg);

    void onUnfollowFailed(int code, String msg);

    void onDetailLoaded();

    void onCancelLikeFailed(String msg);

    void onLikeSuccess(String ext);

    void onFavoriteFailed(String msg);

    void showMore();

    /**
     * Only the video id is known: a spinner shows until its detail arrives.
     */
    void showLoading();

    void onCancelFavoriteFailed(String msg);

    void onCancelLikeSuccess(String ext);

    void onLoadFailed();

    void onNoMoreData();

    void onFavoriteSuccess();

    void onFollowSuccess();

    void onUnfollowSuccess();

    void onCancelFavoriteSuccess();

    void showError(int code, String msg);

    void onFollowFailed(int code, String msg);

    void showForbiddenDialog(SendCommentResponse model);
}
