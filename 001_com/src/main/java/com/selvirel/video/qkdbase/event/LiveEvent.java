package com.selvirel.video.qkdbase.event;

/**
 * Live-room event; type 1 tells a waiting push router screen that the live room is ready.
 */
public class LiveEvent {

    public int type;
}
