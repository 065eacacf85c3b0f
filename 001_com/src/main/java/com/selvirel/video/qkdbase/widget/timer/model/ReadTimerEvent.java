/*
 * Describes one step in the lifecycle of a read timer for a given screen: which operation it is,
 * what kind of content the red packet belongs to, and an optional push id. The operation is one of
 * create, resume or start, pause, cancel or complete. An event is built through newInstance and
 * chained setters that return this, and it defaults to a video red packet and the create
 * operation.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ReadTimerEvent {
    public static final int READ_TIMER_OPERATION_CREATE = 1;
    public static final int READ_TIMER_OPERATION_RESUME_OR_START = 2;
    public static final int READ_TIMER_OPERATION_PAUSE = 3;
    public static final int READ_TIMER_OPERATION_CANCEL = 4;
    public static final int READ_TIMER_OPERATION_COMPLETE = 5;

    public static final int RED_PACKET_TYPE_VIDEO = 1;
    public static final int RED_PACKET_TYPE_SMALL_VIDEO = 2;
    public static final int RED_PACKET_TYPE_WEB = 3;

    /**
     * The Activity is held through a SoftReference, so the event does not keep the screen alive.
     * getmAttachedContext returns null once the reference has been cleared.
     */
    private SoftReference<Activity> mAttachedContext;
    /**
     * Stays null unless setmPushId is called.
     */
    private String mPushId;
    private int mRedPacketType = RED_PACKET_TYPE_VIDEO;
    private int mOperationType = READ_TIMER_OPERATION_CREATE;

    private ReadTimerEvent(Activity activity) {
        mAttachedContext = new SoftReference<>(activity);
    }

    public static ReadTimerEvent newInstance(Activity activity) {
        return new ReadTimerEvent(activity);
    }

    public int getmRedPacketType() {
        return mRedPacketType;
    }

    public ReadTimerEvent setmRedPacketType(int mRedPacketType) {
        this.mRedPacketType = mRedPacketType;
        return this;
    }

    public Activity getmAttachedContext() {
        return mAttachedContext.get();
    }

    public ReadTimerEvent setmAttachedContext(Activity mAttachedContext) {
        this.mAttachedContext = new SoftReference<>(mAttachedContext);
        return this;
    }

    public String getmPushId() {
        return mPushId;
    }

    public ReadTimerEvent setmPushId(String mPushId) {
        this.mPushId = mPushId;
        return this;
    }

    public int getmOperationType() {
        return mOperationType;
    }

    public ReadTimerEvent setmOperationType(int mOperationType) {
        this.mOperationType = mOperationType;
        return this;
    }
}
