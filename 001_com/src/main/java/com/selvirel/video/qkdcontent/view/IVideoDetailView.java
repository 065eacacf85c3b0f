package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;

import java.util.List;

/**
 * View contract for the video detail screen. It covers like, follow, favorite, comment, share and
 * download states, the related list, and player attachment.
 */
public interface IVideoDetailView {

    void showVideo(VideoItemModel videoItemModel);

    void showError(int code, String msg);

    /**
     * Rebinds the page in place to the video with this id, after loading its cover. clearCache is
     * passed on to handleIntent as openComment.
     */
    void switchToVideo(String id, String albumId, int from, String coverUrl, boolean isSmallPlayer, boolean clearCache, boolean isFromAlbum);

    void onRefresh();

    void onFollowSuccess();

    void onVideoPrepared();

    void onRecommendError();

    void setFullScreen(boolean isFullScreen);

    void setMoreVisible(boolean visible);

    void showFollowError(int code, String msg);

    void onUnfollowSuccess();

    void showCollectError(String tip);

    void onDetailRefreshed(boolean isFollowed);

    void setAuthorFollowed(boolean isFollowed);

    void setCenterProgressVisible(boolean visible);

    void showUnfollowError(int code, String msg);

    void setCoverHidden(boolean hidden);

    void showRefreshError(int code, String msg);

    void onCollectSuccess(boolean isAlbum);

    void showRelatedVideo(VideoItemModel items);

    void showVideoWithList(VideoItemModel current, List<VideoItemModel> list);

    /**
     * Shows the end panel in the player's container. With playNext, when a next video exists, it
     * plays in place instead.
     */
    void attachPlayerWithFlag(boolean isFullScreen, boolean autoPlay, VideoPlayerLayout videoPlayerLayout, boolean playNext);

    void attachPlayer(boolean isFullScreen, boolean autoPlay, VideoPlayerLayout videoPlayerLayout);

    void finishActivity();

    void showCancelCollectError(String tip);

    void updateRedPacketTimer(boolean isShow);

    /**
     * Exposes the host as BaseActivity for callers needing it.
     */
    BaseActivity getHostActivity();

    void onCancelCollectSuccess(boolean isAlbum);
}
