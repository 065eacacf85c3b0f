package com.selvirel.video.qkdbase.event;

/**
 * Posted when the sign-in screen is closed without signing in, so a screen waiting on a login (follow, like) can give up that action.
 */
public class LoginClosedEvent {
}
