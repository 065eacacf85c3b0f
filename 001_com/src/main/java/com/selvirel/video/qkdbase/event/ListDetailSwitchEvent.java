package com.selvirel.video.qkdbase.event;

/**
 * Posted by MainActivity when the video detail overlay opens (switchState 2) or closes
 * (switchState 1); transLateY is the list item's top on screen, where the detail animates from.
 */
public class ListDetailSwitchEvent {

    private int switchState;
    private int transLateY;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getTransLateY() {
        return transLateY;
    }

    public void setTransLateY(int transLateY) {
        this.transLateY = transLateY;
    }
}
