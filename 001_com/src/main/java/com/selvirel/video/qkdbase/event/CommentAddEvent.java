package com.selvirel.video.qkdbase.event;

/**
 * Posted when a comment or reply was sent for a video, so the screens showing that video add one
 * to its comment count. from names the sending screen (the video detail and comment detail
 * screens send 1001), so a screen can skip the posts whose count it already moved; videoPosition
 * is the item's index in the video list.
 */
public class CommentAddEvent {

    private int from;
    private int videoPosition;

    public CommentAddEvent(int from, int videoPosition) {
        this.from = from;
        this.videoPosition = videoPosition;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
