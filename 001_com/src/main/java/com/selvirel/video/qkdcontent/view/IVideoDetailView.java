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
     * source, needChannel, fromFloat and isDet are passed through unchanged for the share dialog.
     */
    void showShareDialog(String title, String coverUrl, int source, String contentId, boolean needChannel, boolean fromFloat, boolean isDet);

    void onRefresh();

    void onDestroy2();

    void onPause2();

    void onResume2();

    void setLoading(boolean isLoading);

    void setCommentEnabled(boolean isEnabled);

    void showLikeError(int code, String msg);

    void onBack();

    void showTip(String tip);

    void setShareEnabled(boolean isEnabled);

    void setDownloadEnabled(boolean isEnabled);

    void setLiked(boolean isLiked);

    void showFollowError(int code, String msg);

    void setFollowed(boolean isLiked);

    void showCommentError(int code, String msg);

    void setFavorite(boolean isFavorite);

    void showRelatedVideo(VideoItemModel items);

    void showVideoWithList(VideoItemModel current, List<VideoItemModel> list);

    /**
     * Same as attachPlayer plus startPlaying, which controls whether attaching also begins
     * playback.
     */
    void attachPlayerWithFlag(boolean isFloat, boolean needRecord, VideoPlayerLayout videoPlayerLayout, boolean startPlaying);

    void attachPlayer(boolean isFloat, boolean needRecord, VideoPlayerLayout videoPlayerLayout);

    void hideLoading();

    void showTitle(String title);

    void setDanmakuEnabled(boolean enabled);

    /**
     * Exposes the host as BaseActivity for callers needing it.
     */
    BaseActivity getActivity2();

    void setScrolling(boolean scrolling);
}
