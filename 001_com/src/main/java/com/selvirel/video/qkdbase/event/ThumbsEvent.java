package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video was liked or its like undone, so the video list updates the item at
 * videoPosition.
 */
public class ThumbsEvent {

    private int videoPosition;
    private boolean thumbs;

    public ThumbsEvent(int videoPosition, boolean thumbs) {
        this.videoPosition = videoPosition;
        this.thumbs = thumbs;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isThumbs() {
        return thumbs;
    }
}
