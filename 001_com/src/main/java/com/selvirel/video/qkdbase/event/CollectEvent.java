package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video (or its album) was added to or removed from the favourites, so the video
 * list updates the item at videoPosition.
 */
public class CollectEvent {

    private int videoPosition;
    private boolean collect;
    private boolean album;

    public CollectEvent(int videoPosition, boolean collect, boolean album) {
        this.videoPosition = videoPosition;
        this.collect = collect;
        this.album = album;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isAlbum() {
        return album;
    }
}
