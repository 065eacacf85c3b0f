package com.selvirel.video.qkdbase.event;

/**
 * Posted when a video detail activity opens, so the main screen closes its detail overlay and shows the bottom tabs again.
 */
public class RemoveVideoDetailEvent {
}
