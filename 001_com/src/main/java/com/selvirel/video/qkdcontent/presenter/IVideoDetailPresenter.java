package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Contract for the video detail presenter. The collect methods return null; the reply arrives as
 * an event.
 */
public interface IVideoDetailPresenter {
    void like();
    VideoItemModel getCurrentVideo();
    VideoItemModel getEndAdVideo();
    void preloadVideo(VideoItemModel itemModel);
    void cancelLike();
    void followAuthor(String authorId);
    VideoItemModel getNextVideo();
    void clearLoopPlay();
    void replay();
    void requestSpeechToken();
    EMRequest cancelCollect(String videoId, String albumId);
    EMRequest collect(String videoId, String albumId);
    String getAlbumId();
    String getPvId();
    void onForeground(int videoType);
    void reportTitle(String from);
    ChannelModel getChannel();
    void reportSource(String videoId, String from);
    void setPlayingState(boolean playing, int status);
    void setMuted(boolean muted);
    boolean isIdOnly();
    boolean isAlbum();
    List<VideoItemModel> getVideoList();
    void reportPlay(String from, String action);
    void reportShare(String from, String shareFrom, String shareEntrance, String action);
    void requestRecommendList();
    void reportStartPlayback();
    void reportPausePlayback();
    void reportShowControls();
    boolean hasDownloadUrl();
    void unfollowAuthor(String authorId);
    void stopPlayback();
    void requestDetail();
    void refreshDetail();
    EMRequest collect();
    EMRequest cancelCollect();
	void onDestroy();
    void pausePlayer();
    VideoDownloadModel getDownloadInfo();
    void attachView(Context context, ViewGroup container, boolean continuePlay, boolean playInLockScreen);
    /**
     * Loads one detail page, from the full item or, when isIdOnly is set, from videoId and albumId
     * alone. position is the play position to resume, used only in the id-only case.
     */
    void loadVideoDetail(VideoItemModel videoItem, String pvId, ChannelModel channelModel, boolean isIdOnly, String videoId,
                         String albumId, int sourceType, boolean isLoopPlay, boolean loopEnabled, long position);
}
