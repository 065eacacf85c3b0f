package com.selvirel.video.qkdbase.event;

/**
 * Posted when the user signs in or out; type 0 is a sign-in, type 1 a sign-out.
 */
public class LoginOrLogoutEvent {

    public int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
