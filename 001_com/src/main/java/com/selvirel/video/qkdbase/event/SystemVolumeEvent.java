package com.selvirel.video.qkdbase.event;

/**
 * Posted when a volume key was pressed; event 1 is volume up, 2 volume down.
 */
public class SystemVolumeEvent {

    private int event;

    public SystemVolumeEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
