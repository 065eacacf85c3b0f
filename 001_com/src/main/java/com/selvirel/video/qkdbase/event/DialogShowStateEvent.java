package com.selvirel.video.qkdbase.event;

/**
 * Posted by DialogManager when one of its dialogs shows (state 1) or the last one closes (state 2),
 * so the video list pauses and resumes playback around it.
 */
public class DialogShowStateEvent {

    private int showState;

    public DialogShowStateEvent(int showState) {
        this.showState = showState;
    }

    public int getShowState() {
        return showState;
    }
}
