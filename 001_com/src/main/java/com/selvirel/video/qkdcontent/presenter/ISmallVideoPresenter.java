package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.util.List;

/**
 * Contract of the small-video feed presenter: paging of the list, dislike of one item
 * (dislikeVideo), access to the items and the click/expose reports.
 */
public interface ISmallVideoPresenter extends IBasePresenter {

    /**
     * Must run first: creates the item list and the shared report info.
     */
    void init();

    void loadMore();

    void refresh();

    /**
     * Dislikes the item at position on the server and tells the view to drop it.
     */
    void dislikeVideo(int position);

    VideoItemModel getVideoItem(int index);

    /**
     * The items from index to the end, with the current pvId, or null for a bad index.
     */
    VideoListModel getVideoListFrom(int index);

    boolean replaceVideo(int position, VideoItemModel model);

    List<VideoItemModel> getVideoItems();

    Pager getPager();

    void setCurrentPage(int currentPage);

    int getCurrentPage();

    void onItemClick(int position);

    void onItemExpose(int position);

    /**
     * Preloads the media of the items startIndex..endIndex once position is past endIndex.
     */
    void preparePlayList(Context context, int position, int startIndex, int endIndex);
}
