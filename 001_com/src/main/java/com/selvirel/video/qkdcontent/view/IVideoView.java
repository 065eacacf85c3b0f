package com.selvirel.video.qkdcontent.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.List;

/**
 * View contract for a video feed page. It covers paging, album hot and banner data, item-level
 * updates, inline player placement, and lifecycle callbacks.
 */
public interface IVideoView {

    Activity getHostActivity();

    void updateAlbumHeader(VideoItemModel videoItemModel);

    void onThumbsFailed();


    void onActionFailed();

    void onPlayComplete(boolean needContainer, ViewGroup container, int position, VideoItemModel videoItem);

    /**
     * isRefresh separates a refresh from an appended page. The handleSubItems, album hot and
     * banner arguments arrive together with the page items.
     */
    void onListLoaded(boolean isRefresh, int page, List<VideoItemModel> items, String category, boolean isEnd, int count, List<VideoItemModel> handleSubItems, AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel);

    void onAlbumHotLoaded(AlbumHotResponse albumHotResponse);


    /**
     * isAutoPlay marks playback started automatically rather than by the user.
     */
    void playVideo(int position, VideoAdapter.VideoViewHolder holder, boolean isAutoPlay);

    /**
     * index is the position of the starting item within list, and videoPlayerInfo is the info to
     * play there.
     */
    void onItemsInserted(int position, List<VideoItemModel> list, VideoPlayerInfo playerInfo, VideoItemModel videoItem);


    void onVideoInfoChanged(VideoPlayerInfo videoInfo, VideoItemModel videoItem, boolean isFullScreen);

    void removeItem(int index);

    void onAlbumItemUpdated(int position, VideoItemModel model);

    /**
     * The item at position was replaced by model: the playing row is redrawn with it.
     */
    void updateCurrentVideo(int position, VideoItemModel model, boolean isFull);

    void onThumbsSuccess(String tipMsg);

    void onUndoThumbsSuccess(String tipMsg);

    void onActionSuccess(String message);

    void onRequestSuccess(String message);

    void clearScrollFlag();

    void hideLoading();

    void onFullScreenChanged(boolean isFullScreen);

    void onRequestFailed();

    void setPullEnabled(boolean isEnabled);

    void onLoadFailed(boolean isEmpty);

    void releasePlayer(RelativeLayout viewLayout);

    /**
     * True once the user has scrolled the list (until the list is set up again).
     */
    boolean isListScrolled();

    void updateCoverVisibility(boolean isShowBtn);


    void onUndoThumbsFailed();

    void onLoadStart();

    void scrollToTop();

    /**
     * Puts the hobby card into the list after the given data position.
     */
    void insertHobbyItem(int position);

}
