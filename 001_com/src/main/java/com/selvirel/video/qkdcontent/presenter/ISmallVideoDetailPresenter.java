/*
 * Declares what the small-video detail screen asks of its presenter. It is set up with init and
 * moves between items with switchVideo, loadMoreIfNeeded and prepareAdsAround. It acts on the
 * current video, or on one given by id, through like, collect, dislike and follow calls, and it
 * exposes the list, the current item, the player info and paging state. Most of the remaining
 * methods report views, plays, shares, downloads and stay time, each taking only the strings or
 * VideoReportInfo it forwards.
 */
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

    void reportCurrentVideoShow();

    /**
     * Makes the item at position the current video.
     */
    void switchVideo(Context context, int count, int position, ViewGroup container);
    
    /**
     * When isIdOnly is true only videoId is known and a one-item list is built. The remaining
     * arguments describe which feed the videos come from.
     */
    void init(VideoItemModel clickModel, Pager pager, boolean isIdOnly, String videoId, int pageUp, int fromType, String reportType, String reportPage, String extSource, String nextCursor);
    
    void reportMoreClick();

    void reportDislike();

	void cancelCollect(String videoId);

    int getPageIndex();
    
    boolean hasComments();

	void cancelCollectCurrentVideo();
    
    void startStayTime();

    void requestVideoDetail();

    void likeCurrentVideo();

    void reportShareChannel(String from, String action);
    
    boolean hasDownloadUrl();
    
    void setHasMore(boolean hasMore);
    
    void cancelLikeCurrentVideo();
    
	void loadMoreIfNeeded(int position);

	void prepareAdsAround(int index);

	void reportStayTime();
	
	void collectCurrentVideo();

	int getStartIndex();

	int getFromType();

	boolean hasMore();
	
	String getPvId();
	
	/**
	 * Unlike reportPlayData, this takes the VideoItemModel as well as the VideoReportInfo.
	 */
	void reportPlayError(VideoReportInfo info, VideoItemModel videoItem);

	List<VideoItemModel> getVideoList();

	void followAuthor(String authorId);

	void unfollowAuthor(String authorId);

	void reportDownload(String from);

	void onDestroy();

	VideoItemModel getCurrentVideo();

	VideoPlayerInfo getPlayerInfo();
	
	void markDisliked(String id);
	
	void cancelLike(String id);
	
	VideoDownloadModel getDownloadInfo();
	
	void collect(String id);
	
	void like(String id);
	
	void reportCommentClick(String id);
    
	void sendComment(String content, int inputType);
	
	void reportPlayData(VideoReportInfo info);
	
	void reportPlayDuration(String playCount, String duration);
	
	void reportShareAction(String from, String type, String style, String action);
	
	/**
	 * Reports a SmallVideoPlayerManager.Action for the current video, with its duration, play count
	 * and played duration.
	 */
	void reportAction(SmallVideoPlayerManager.Action action, String duration, String count, String playDuration);

	boolean isIdOnly();

	void requestSpeechToken();

	void reportShareShow();

	String getVideoId();
}
