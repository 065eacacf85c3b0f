package com.selvirel.video.qkdbase.event;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Posted when a small video was liked or its like undone. It names the video by id, since the
 * small-video detail does not share the list's positions; each list finds its own index.
 */
public class SmallVideoThumbsEvent {

    private String videoId;
    private boolean thumbs;

    public SmallVideoThumbsEvent(String videoId, boolean thumbs) {
        this.videoId = videoId;
        this.thumbs = thumbs;
    }

    public boolean isThumbs() {
        return thumbs;
    }

    /**
     * The index of this video in the given list, or -1 when the list does not hold it.
     */
    public int getVideoPositionInArray(List<VideoItemModel> videoList) {
        if (videoList == null || TextUtils.isEmpty(videoId)) {
            return -1;
        }
        for (int i = 0; i < videoList.size(); i++) {
            VideoItemModel item = videoList.get(i);
            if (item != null && TextUtils.equals(videoId, item.getId())) {
                return i;
            }
        }
        return -1;
    }
}
