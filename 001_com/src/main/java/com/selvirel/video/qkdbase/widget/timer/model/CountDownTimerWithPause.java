package com.selvirel.video.qkdbase.widget.timer.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down timer like android.os.CountDownTimer that can also be paused and resumed.
 * onTick runs every countDownInterval ms with the time left, onFinish when the time is used up.
 * Callbacks run on the main thread.
 */
public abstract class CountDownTimerWithPause {

    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private long pauseTimeRemaining;
    private boolean running;
    private boolean cancelled;

    public CountDownTimerWithPause(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.pauseTimeRemaining = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** Starts the count from the full time. */
    public final synchronized CountDownTimerWithPause start() {
        cancelled = false;
        handler.removeMessages(MSG);
        if (millisInFuture <= 0) {
            running = false;
            onFinish();
            return this;
        }
        pauseTimeRemaining = millisInFuture;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /** Stops the count and keeps the time left for resume(). */
    public final synchronized void pause() {
        if (!running) {
            return;
        }
        pauseTimeRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        running = false;
        handler.removeMessages(MSG);
    }

    /** Goes on counting from where pause() stopped. */
    public final synchronized void resume() {
        if (running || cancelled) {
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
        running = true;
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    /** Stops the count for good; onFinish is not called. */
    public final synchronized void cancel() {
        cancelled = true;
        running = false;
        handler.removeMessages(MSG);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerWithPause.this) {
                if (!running) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
