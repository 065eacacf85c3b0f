/*
 * Declares a timer holder's operations: setup against an Activity and timer type, login handling,
 * release with or without storing, the timer's lifecycle steps, a status query, and red-packet
 * setters.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;

public interface IViewHolder {

    void initTimer(Activity activity, int timerType);

    void handleLoginSuccess();

    void release();

    void releaseAndStore();

    void createTimer(int showType, int token);

    void startTimer();

    void pauseTimer();

    void resumeTimer();

    void cancelTimer();

    void completeTimer();

    int getReadTimerStatus();

    /**
     * Both setters return IViewHolder, which allows chained calls.
     */
    IViewHolder setmRedPacketId(String redPacketId);

    IViewHolder setmRedPacketSecret(String redPacketSecret);

    interface Callback {

        /**
         * 红包即将展示时候的回调
         */
        void handleShow(String taskType);

        /**
         * 红包点击时候的回调
         */
        void handleClick(String taskType);

        /**
         * 红包领取时候的回调
         */
        void handlePickup(String taskType);

    }

}
