package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;

import java.util.List;

/**
 * 小视频详情页P层
 */
public interface ISmallVideoDetailPresenter {

    void initPlayer();

    /**
     * Attaches the player to the given container at a list index and offset.
     */
    void attachPlayer(Context context, int index, int offset, ViewGroup container);
    
    /**
     * When reset is true the request starts a fresh list. The remaining arguments describe which
     * feed the videos come from.
     */
    void requestVideos(VideoItemModel videoItem, Pager pager, boolean reset, String source, int categoryId, int type, String topicId, String channelId, String keyword, String tabId);
    
    void startPlayback();

    void stopPlayback();

	void setCategory(String categoryName);

    int getVideoCount();
    
    boolean hasMore();

	void refreshList();
    
    void pausePlayback();

    void resumePlayback();

    void releasePlayer();

    void setVideoSource(String source, String id);
    
    boolean isMuted();
    
    void setMute(boolean mute);
    
    void showNetworkTip();
    
	void selectPosition(int index);

	void seekTo(int index);

	void playNext();
	
	void retryLoad();

	int getCurrentPosition();

	int getPlayProgress();

	boolean isPlaying();
	
	String getSource();
	
	void reportVideoPlay(VideoReportInfo info, VideoItemModel videoItem);

	List<VideoItemModel> getVideoList();

	void onShareClick(String id);

	void onCollectClick(String id);

	void onLikeChanged(String id);

	void onDestroy();

	VideoItemModel getCurrentVideo();

	VideoPlayerInfo getPlayerInfo();
	
	void addToHistory(String id);
	
	void removeFromList(String id);
	
	VideoDownloadModel getDownloadInfo();
	
	void markDisliked(String id);
	
	void requestDetail(String id);
	
	void addComment(String id);
    
	void updateCommentCount(String id, int count);
	
	void reportVideo(VideoReportInfo info);
	
	void reportEvent(String id, String action);
	
	void reportClick(String id, String recommendId, String code, String url);
	
	/**
	 * Reports a SmallVideoPlayerManager.Action for a video, with its category id and url.
	 */
	void reportAction(SmallVideoPlayerManager.Action action, String id, String categoryId, String url);

	boolean isFollowing();

	void onFullscreenChanged();

	void showControls();

	String getVideoId();
}
