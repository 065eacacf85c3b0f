/*
 * Declares what a channel video feed asks of its presenter. It covers setting the channel,
 * refreshing, paging with loadMore and requestChannelVideos, and reading or editing the list by
 * index or by id. It controls the playing row through playVideo, switchPlay, replay, releasePlayer
 * and stopPlayer, and preloads through preloadVideo and preloadVideos. It also handles likes and
 * collects, and reports clicks, shows, shares and views. Calls that start playback take a Context,
 * and playVideo also takes the ViewGroup to play in.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface IVideoPresenter {
    void setChannel(ChannelModel channelModel);

    void loadMore(String lastItemId);

    void removeVideoById(String videoId);

    String getPvId();

    void switchPlay(boolean needPlay, int videoType);

    boolean isRecommendChannel();

    void replay(boolean fromEx, int position);

    boolean isPlayCompleted();

    void releasePlayer();

    void stopPlayback();

    void preloadVideo(VideoItemModel itemModel);

    /**
     * Replaces the item at the given list index while a row plays. The isFull flag is passed on
     * to the view.
     */
    void replaceVideo(int index, VideoItemModel itemModel, boolean isFull);

    List<VideoItemModel> getVideoList();

    void setVideoList(List<VideoItemModel> videoList);

    void refreshFromJson(String json);

    void removeVideoAt(int index);

    void refresh();

    VideoItemModel getVideoAt(int position);

    void onForeground(int videoType);

    void playVideo(Context context, boolean external, int position, ViewGroup container, boolean fromFeed, boolean fromClick, boolean floatMode);

    void cancelLikeAt(int position);

    void preloadVideos(Context context, int size, int position, int selectedPosition);

    void likeAt(Context context, int position);

    void like(Context context, String videoId);

    /**
     * collect and cancelCollect send the request and return null; the reply arrives as a
     * SocialEvent.
     */
    EMRequest collect(String videoId, String albumId);

    EMRequest requestChannelVideos(String categoryId, String vsId, String nextPage, String vsType);

    /**
     * collect and cancelCollect each come in a videoId-only form and a form with albumId as well.
     */
    EMRequest cancelCollect(String videoId);

    EMRequest collect(String videoId);

    EMRequest cancelCollect(String videoId, String albumId);

    boolean isEmpty();

    int getPlayingIndex();

    boolean isPlayerReady();

    void reportItemClick(int position);

    void reportLike(String videoId);

    void reportShare(String videoId);

    void reportVideoItemClick(int position);

    void refreshWithInterest(String reason, String infoId);

    void reportEvent(String videoId, String from, String action);

    void reportView(String videoId, String from);

    void reportDetail(String channelId, String videoId);

    void reportVideoClick(String from, String videoId, String type, String style, String action);

    boolean hasDownloadUrl(int position);

    boolean isAttentionChannel();
    
	void cancelLike(String id);

	VideoItemModel getNextVideo();

    VideoItemModel getEndAdVideo();

    VideoItemModel getLastPlayedVideo();

    void reportVideoShow(int position);

    ChannelModel getChannel();

    VideoDownloadModel getDownloadInfo(int position);

    void stopPlayer();

}
