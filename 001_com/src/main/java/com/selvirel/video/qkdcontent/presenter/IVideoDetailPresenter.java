package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Contract for the video detail presenter. The request methods hand back the EMRequest they start
 * instead of returning a result.
 */
public interface IVideoDetailPresenter {
    void initData();
    VideoItemModel getCurrentVideo();
    VideoItemModel getPlayingVideo();
    void addVideo(VideoItemModel itemModel);
    void resumePlayback();
    void removeVideo(String id);
    VideoItemModel getNextVideo();
    void releasePlayer();
    void loadMore();
    void refreshDetail();
    EMRequest requestRelated(String videoId, String categoryId);
    EMRequest requestComments(String videoId, String topicId);
    String getVideoId();
    String getTitle();
    void setTabIndex(int tabIndex);
    void setTitle(String title);
    ChannelModel getChannel();
    void setSource(String source, String entrance);
    void setPlayingState(boolean playing, int status);
    void setLoading(boolean loading);
    boolean isLoading();
    boolean isVideoLoaded();
    List<VideoItemModel> getVideoList();
    void reportPlay(String playType, String action);
    void reportShare(String shareType, String src, String src2, String code);
    void hideKeyboard();
    void startPlayback();
    void pausePlayback();
    void showControls();
    boolean isMuted();
    void onFollow(String userId);
    void onLikeClick();
    void onCommentClick();
    void onShareClick();
    EMRequest requestLike();
    EMRequest requestCollect();
	void onDestroy();
    void showDialog();
    VideoDownloadModel getDownloadInfo();
    void attachView(Context context, ViewGroup container, boolean reportType, boolean reportTime);
    /**
     * Loads one detail page, carrying over the model, channel, autoplay, sound, fullscreen and
     * elapsed play duration from the caller.
     */
    void loadVideoDetail(VideoItemModel itemModel, String correlation, ChannelModel channelModel, boolean autoPlay, String videoId,
                         String categoryId, int page, boolean soundEnabled, boolean fullscreen, long playDuration);
}
