package com.selvirel.video.qkdbase.event;

/**
 * Posted when the user clicks a feed or video ad, so the video list can note the click before the ad opens.
 */
public class AdClickEvent {
}
