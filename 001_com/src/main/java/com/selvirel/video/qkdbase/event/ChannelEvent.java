package com.selvirel.video.qkdbase.event;

/**
 * Channel-list event of the video tab host (VideoSimpleMenuFragment subscribes to it); it carries no data.
 */
public class ChannelEvent {
}
