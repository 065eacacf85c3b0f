package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Contract for a video list presenter, covering list editing, paging, playback selection and event
 * reporting.
 */
public interface IVideoPresenter {
    void setChannel2(ChannelModel channelModel);

    void setCategory(String category);

    void setKeyword(String keyword);

    String getCategory();

    void setRefreshing(boolean refreshing, int tabIndex);

    boolean isRefreshing();

    void setLoadingMore(boolean loadingMore, int tabIndex);

    boolean isLoading();

    void refresh();

    void loadMore();

    void addVideo(VideoItemModel itemModel);

    /**
     * Inserts the item at the given list index. The autoPlay flag asks for playback of the
     * inserted item.
     */
    void insertVideo(int index, VideoItemModel itemModel, boolean autoPlay);

    List<VideoItemModel> getVideoList();

    void setVideoList(List<VideoItemModel> videoList);

    void removeVideoById(String videoId);

    void removeVideoAt(int index);

    void clearList();

    VideoItemModel getVideoAt(int position);

    void selectPosition(int position);

    /**
     * Starts playback for a list item inside the given container.
     */
    void playVideo(Context context, boolean item, int pageId, ViewGroup container, boolean autoPlay, boolean vsId, boolean position2);

    void onPageChanged(int position);

    void openVideo(Context context, int channelId, int pageId, int position);

    void openChannel(Context context, int position);

    void openUrl(Context context, String content);

    /**
     * The request methods return the EMRequest they start. nextPage and vsId carry paging state
     * between calls.
     */
    EMRequest requestVideoList(String nextPage, String vsId);

    EMRequest requestChannelVideos(String categoryId, String vsId, String nextPage, String vsType);

    EMRequest requestComments(String videoId);

    EMRequest requestDetail(String videoId);

    EMRequest requestRecommend(String videoId, String pageId);

    boolean isEmpty();

    int getCount();

    boolean hasMore();

    void setPosition(int position);

    void onLikeChanged(String videoId);

    void onShareClick(String videoId);

    void setIndex(int index);

    void setVideoState(String videoId, String videoType);

    void reportEvent(String videoId, String videoType, String pageId);

    void reportView(String videoId, String videoType);

    void reportDetail(String videoId, String pageId);

    void reportVideoClick(String videoId, String videoType, String pageId, String title, String entrance);

    boolean isVideoPlayable(int position);

    boolean isPlaying();
    
	void onDislike(String id);

	VideoItemModel getCurrentVideo();

    VideoItemModel getPlayingVideo();

    VideoItemModel getNextVideo();

    void setTabPosition(int tabPosition);

    ChannelModel getChannel();

    VideoDownloadModel getDownloadInfo(int position);

    void onResume();

}
