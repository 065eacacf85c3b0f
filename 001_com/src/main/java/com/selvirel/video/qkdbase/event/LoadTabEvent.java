package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * Posted by MainActivity when the current tab should reload: a repeat tap on it, the first back
 * press, or a return after a long time in the background.
 */
public class LoadTabEvent {

    private BottomTabType type;

    public LoadTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
