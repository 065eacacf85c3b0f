/*
 * Tells single taps from double taps by looking only at ACTION_UP events. The first tap schedules
 * onSingleClick 250 ms later through a WeakHandler. A second tap within 500 ms of the previous one
 * cancels that pending call and fires onDoubleClick instead. Every touch event is consumed,
 * because onTouch always returns true.
 */
package com.selvirel.video.qkdcontent.common;

import android.view.MotionEvent;
import android.view.View;

import com.selvirel.util.WeakHandler;

/**
 * 自定义View点击事件，主要解决双击和单击的冲突
 */
public abstract class OnContinuousClickListener implements View.OnTouchListener {

    private static final int DOUBLE_CLICK_INTERVAL = 500;//双击的间隔时间
    private static final int SINGLE_CLICK_DELAY = 250;//单击时去调用handler的延迟时间，这个时间一般比双击间隔时间小

    private WeakHandler handler;

    private long lastClickTime = 0;
    private int clickCount = 0;//点击次数

    private View clickedView;
    private MotionEvent clickedEvent;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickedView = v;
            clickedEvent = event;
            long currentTime = System.currentTimeMillis();
            // A gap longer than 500 ms starts a new sequence. A third quick tap after a double tap
            // keeps counting up and fires onDoubleClick again.
            if (currentTime - lastClickTime > DOUBLE_CLICK_INTERVAL) {
                //点击事件间隔太大，重置点击次数
                clickCount = 0;
            }
            clickCount++;
            lastClickTime = currentTime;

            /*
             * 点击次数为1时开始单击回调，
             * 在间隔时间内再次点击则视为双击
             */
            if (clickCount == 1) {
                cancelPendingClick();
                if (handler == null) {
                    handler = new WeakHandler();
                }
                handler.postDelayed(this::dispatchSingleClick, SINGLE_CLICK_DELAY);
            } else if (clickCount >= 2) {
                cancelPendingClick();
                onDoubleClick(v, event);
            }
        }
        return true;
    }

    /**
     * Uses the view and event saved by the latest ACTION_UP, read at the moment the delayed task
     * runs.
     */
    private void dispatchSingleClick() {
        onSingleClick(clickedView, clickedEvent);
    }

    //取消双击之间一些未执行的任务和状态
    private void cancelPendingClick() {
        // The handler is dropped after its tasks are cleared, so the next first tap builds a fresh
        // one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        //清空点击状态
        handler = null;
    }

    public abstract void onSingleClick(View v, MotionEvent event);

    public abstract void onDoubleClick(View v, MotionEvent event);
}
