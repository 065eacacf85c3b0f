package com.selvirel.video.qkdbase.event;

/**
 * Posted after the user shared a masked small video, so its share mask can be lifted.
 */
public class MaskShareSuccessEvent {

    private String videoId;

    public MaskShareSuccessEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
