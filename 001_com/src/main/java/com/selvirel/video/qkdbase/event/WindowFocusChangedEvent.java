package com.selvirel.video.qkdbase.event;

/**
 * Posted by MainActivity when its window gains or loses focus.
 */
public class WindowFocusChangedEvent {

    public boolean hasFocus;

    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
