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

    void showVideo(VideoItemModel videoItemModel);

    void showTitle(String title);

    void showError(int code, String msg);

    void showTip(String tip);

    void showPlayer(boolean showLow, ViewGroup itemView, int position, VideoItemModel videoItemModel);

    /**
     * isRefresh separates a refresh from an appended page. The handleSubItems, album hot and
     * banner arguments arrive together with the page items.
     */
    void showPageData(boolean isRefresh, int page, List<VideoItemModel> items, String category, boolean isEnd, int count, List<VideoItemModel> handleSubItems, AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel);

    void showAlbumHot(AlbumHotResponse albumHotResponse);

    void refresh();

    void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean needRefresh);

    /**
     * index is the position of the starting item within list, and videoPlayerInfo is the info to
     * play there.
     */
    void showVideoList(int index, List<VideoItemModel> list, VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel);

    void scrollToItem(int index);

    /**
     * isAutoRefresh marks playback started by an automatic refresh rather than by the user.
     */
    void playVideo(VideoPlayerInfo videoPlayerInfo, VideoItemModel videoItemModel, boolean isAutoRefresh);

    void removeItem(int index);

    void showItem(int position, VideoItemModel videoItemModel);

    /**
     * needRefresh decides whether the item at index is redrawn with the given model.
     */
    void showItemWithState(int index, VideoItemModel videoItemModel, boolean needRefresh);

    void onResumeView();

    void onPauseView();

    void onStopView();

    void onDestroyView2();

    void onLoadingEnd();

    void hideLoading();

    void setLoadMoreEnabled(boolean isEnabled);

    void showSubtitle(String subtitle);

    void setPullEnabled(boolean isEnabled);

    void setRefreshing(boolean isRefreshing);

    void addHeader(RelativeLayout headerLayout);

    /**
     * Lets presenters check attachment before pushing data to the view.
     */
    boolean isAttached();

    void setVisible(boolean resume);

    boolean hasData();

    void showMessage(String msg);

    void showEmptyView();

    void onBackPressed();

}
