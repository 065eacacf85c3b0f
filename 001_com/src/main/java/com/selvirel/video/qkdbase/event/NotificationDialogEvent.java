package com.selvirel.video.qkdbase.event;

/**
 * Posted at the end of the launch permission prompts: type 1 when a permission dialog was shown
 * and closed, type 2 when none was shown.
 */
public class NotificationDialogEvent {

    public int type;

    public NotificationDialogEvent type(int type) {
        this.type = type;
        return this;
    }
}
