package com.selvirel.video.qkdbase.event;

/**
 * Posted when the user marked a video as disliked, so the lists drop it. The small-video detail
 * names the video by id (from 1), the video detail by its position in the video list (from 2).
 */
public class DislikeEvent {

    private String videoId;
    private int videoPosition = -1;
    private int from;

    public DislikeEvent(String videoId, int from) {
        this.videoId = videoId;
        this.from = from;
    }

    public DislikeEvent(int videoPosition, int from) {
        this.videoPosition = videoPosition;
        this.from = from;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public int getFrom() {
        return from;
    }
}
