package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * View of the small-video feed, called back by SmallVideoPresenter.
 */
public interface ISmallVideoView {

    /**
     * A refresh request is about to go out.
     */
    void onStartRefresh();

    /**
     * The item at position was disliked and leaves the list.
     */
    void onVideoDisliked(int position);

    void onLoadFailed(boolean isRefresh);

    /**
     * @param loadType 1 load more, 2 refresh
     * @param videoItems the presenter's whole list after this page
     * @param hasMore    true when this page brought any items
     */
    void onLoadSuccess(boolean fromCache, int loadType, List<VideoItemModel> videoItems, String msg, boolean hasMore);

    /**
     * The dislike of the item at position failed on the server.
     */
    void onActionFailed(int position, String msg);
}
