package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.HeartModel;

/**
 * Posted after a heartbeat that carries red spots, so the person tab and page show their dots.
 * removeTabRedDot asks the main screen to hide the person tab's dot instead.
 */
public class PersonDotEvent {

    private HeartModel mHeartModel;
    private boolean removeTabRedDot;

    public PersonDotEvent setHeartModel(HeartModel heartModel) {
        this.mHeartModel = heartModel;
        return this;
    }

    public HeartModel getmHeartModel() {
        return mHeartModel;
    }

    public PersonDotEvent setRemoveTabRedDot(boolean removeTabRedDot) {
        this.removeTabRedDot = removeTabRedDot;
        return this;
    }

    public boolean isRemoveTabRedDot() {
        return removeTabRedDot;
    }
}
