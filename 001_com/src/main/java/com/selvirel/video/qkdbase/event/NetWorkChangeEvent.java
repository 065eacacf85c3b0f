package com.selvirel.video.qkdbase.event;

/**
 * Posted by NetWorkChangeReceiver when the connection changes; state 1001 is Wi-Fi, 1002 no
 * network and 1003 mobile data.
 */
public class NetWorkChangeEvent {

    private int state;

    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
