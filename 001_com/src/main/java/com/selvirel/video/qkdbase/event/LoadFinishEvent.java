package com.selvirel.video.qkdbase.event;

/**
 * Posted when a tab page finished (or gave up) loading, so the bottom tab stops its refresh animation.
 */
public class LoadFinishEvent {
}
