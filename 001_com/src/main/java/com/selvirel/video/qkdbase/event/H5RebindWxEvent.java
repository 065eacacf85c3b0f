package com.selvirel.video.qkdbase.event;

/**
 * Posted by BindWechatActivity when a WeChat rebind started from a web page ends, with whether
 * it succeeded.
 */
public class H5RebindWxEvent {

    public boolean success;

    public H5RebindWxEvent(boolean success) {
        this.success = success;
    }
}
