package com.selvirel.video.qkdbase.event;

/**
 * Posted after a heartbeat that carries a task message, so the main screen shows it as a toast.
 */
public class TaskToastEvent {

    private String toastMessage;

    public TaskToastEvent(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public String getToastMessage() {
        return toastMessage;
    }
}
