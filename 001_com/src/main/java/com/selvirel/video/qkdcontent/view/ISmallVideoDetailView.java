package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * View contract for the small-video detail screen. It covers the video and its list paging, user
 * info, comments, sharing, and loading start/end/failure callbacks.
 */
public interface ISmallVideoDetailView {

    /**
     * Unlike showVideo, this also passes whether playback is running.
     */
    void showVideoWithState(VideoItemModel model, boolean isPlaying);

    void showVideo(VideoItemModel model);

    /**
     * isEnd tells the view whether more items can follow this list.
     */
    void showVideoList(List<VideoItemModel> videoItemModels, boolean isEnd);

    void showPager(Pager pager);

    void showRelatedVideo(VideoItemModel videoItemModel);

    void showMessage(String msg);

    void showDialog(String msg, String detail);

    void showShareError(int code, String msg);

    void hideKeyboard();

    void showUserName(String userName);

    void showAvatar(String avatarUrl);

    void showCoverUrl(String coverUrl);

    void showMore();

    /**
     * Only the video id is known: a spinner shows until its detail arrives.
     */
    void showLoading();

    void showCommentCount(String count);

    void showTip(String tip);

    void onRefresh();

    void onDismiss();

    void onFavoriteSuccess();

    void onEnd();

    void onLoadingDone();

    void onLoadingFailed();

    void showError(int code, String msg);

    void showCommentError(int code, String msg);

    void showCommentSent(SendCommentResponse model);
}
