/*
 * Holds the playback data for one video and is Serializable so it can be passed along. The
 * constructor is private, so instances come only from newInstance, which copies fields from a
 * VideoItemModel and its first usable video resource. newInstance returns null when the model has
 * no usable resource. Callers should check for that before use.
 */
package com.selvirel.video.qkdcontent.video;

import android.text.TextUtils;

import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdcontent.common.VideoUtil;

import java.io.Serializable;

public class VideoPlayerInfo implements Serializable {

    public String token;// 用户自身的token

    public String url;
    public String coverImg;
    public String tag;
    public String contentId;
    public String ablumId;
    public String title;
    public String size;
    public String durationOrigin;
    public boolean isCollected;
    public long currentPosTime; // 历史记录
    public int percent; // 播放百分比
    public int mVideoWidth;
    public int mVideoHeight;
    public VideoOrientation mVideoOrientation = VideoOrientation.PORTRAIT;
    public int mVideoResType = 1;
    public int position;
    public String episode;
    public int p2pType;

    /**
     * Full-screen is allowed by default and is turned off only through setSupportFullScreen.
     */
    private boolean isSupportFullScreen = true;

    private VideoPlayerInfo() {
    }

    /**
     * An album ID that is empty or exactly "0" means the video is not in an album. For example,
     * "0" gives false and "12" gives true.
     */
    public boolean isVideoAlbum() {
        return !TextUtils.isEmpty(ablumId) && !TextUtils.equals(ablumId, "0");
    }

    public static VideoPlayerInfo newInstance(VideoItemModel model) {
        // Uses position 0 when the caller gives no list position.
        return newInstance(model, 0);
    }

    public static VideoPlayerInfo newInstance(VideoItemModel model, int position) {
        // Without a usable resource there is no URL to play, so the method creates nothing and
        // returns null.
        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(model.getVideoInfo());
        if (videoRes != null) {
            VideoPlayerInfo info = new VideoPlayerInfo();
            info.token = OSUtil.getToken(ContextUtil.getContext());
            info.contentId = model.getId();
            info.ablumId = model.getAlbumId();
            info.title = model.getTitle();
            info.url = videoRes.getUrl();
            info.size = videoRes.getSize();
            info.position = position;
            info.coverImg = model.getCoverImgUrl();
            info.mVideoResType = videoRes.getVideoResType();
            info.isCollected = model.isFavorite();
            info.episode = model.getEpisode();
            info.durationOrigin = videoRes.getDurationOrigin();
            info.p2pType = model.getP2pType();
            info.tag = model.getTag();
            // Height and width arrive as strings. If parsing fails, the exception is only logged,
            // so the fields set so far remain and orientation keeps its PORTRAIT default.
            try {
                info.mVideoHeight = Integer.valueOf(videoRes.getHeight());
                info.mVideoWidth = Integer.valueOf(videoRes.getWidth());
                // Portrait covers square frames too. For example, 1080 by 1920 gives PORTRAIT,
                // 1920 by 1080 gives LANDSPACE, and 720 by 720 gives PORTRAIT.
                info.mVideoOrientation = info.mVideoHeight >= info.mVideoWidth ? VideoOrientation.PORTRAIT : VideoOrientation.LANDSPACE;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }
        return null;
    }

    /**
     * Returns this so the call can be chained right after newInstance.
     */
    public VideoPlayerInfo setSupportFullScreen(boolean supportFullScreen) {
        isSupportFullScreen = supportFullScreen;
        return this;
    }

    public boolean isSupportFullScreen() {
        return isSupportFullScreen;
    }

    public enum VideoOrientation {
        PORTRAIT,
        LANDSPACE
    }

}
