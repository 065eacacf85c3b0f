package com.selvirel.video.qkdbase.event;

/**
 * Posted when a detail page opened from push or history takes over the shared player, so the video list releases its own player.
 */
public class PlayerRestEvent {
}
