/*
 * Adds a red-packet reading timer to the base web page. The feature is on when the route arguments
 * hold a PushRedPacketReportModel whose flag is 1. initData then starts the TimerManager, and each
 * lifecycle step posts a ReadTimerEvent on the EventBus with red-packet type 1. The operation type
 * marks the step: 1 at start, 2 on resume, 3 on stop and 4 on destroy.
 */
package com.norvarel.cydarex.web.fragment;

import android.view.View;

import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.view.IWebActionView;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;
import com.selvirel.video.qkdbase.widget.timer.model.PushRedPacketReportModel;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;

import org.greenrobot.eventbus.EventBus;

public class RedPacketWebFragment extends BaseWebFragment implements ISocialShareView, IWebActionView {
    /**
     * Stays null if the argument is missing or cannot be cast, because the error is caught and
     * ignored.
     */
    private PushRedPacketReportModel redPacketModel;
    /**
     * True only when a model was read and its flag equals 1, so every block guarded by it can use
     * redPacketModel without a null check.
     */
    private boolean hasRedPacket = false;

    @Override
    protected void initArguments() {
        super.initArguments();
        final RouteParams params = RouteParams.getInstance(getArguments());
        try {
            redPacketModel = (PushRedPacketReportModel) params.getObject("extra_push_red_packet");
        } catch (Throwable ex) {

        }
        if (redPacketModel != null) {
            hasRedPacket = redPacketModel.getmRedPacketFlag() == 1;
        }
    }

    @Override
    protected void initView(View container) {
        super.initView(container);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after super.initData, so the page load has started before the timer gets the model
        // and the start event is posted.
        if (hasRedPacket && redPacketModel != null) {
            TimerManager.getInstance().init(redPacketModel);
            EventBus.getDefault().post(ReadTimerEvent.newInstance(activityRef.get())
                    .setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1)
                    .setmOperationType(1));
        }
    }

    @Override
    public void onResume() {
        // Posted after the base class has stored its resume time and called the page's onResume.
        super.onResume();
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(activityRef.get())
                    .setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1)
                    .setmOperationType(2));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(activityRef.get())
                    .setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1)
                    .setmOperationType(3));
        }
    }

    @Override
    public void onDestroy() {
        // Posted after the base teardown has destroyed the web view and presenter.
        super.onDestroy();
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(activityRef.get())
                    .setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1)
                    .setmOperationType(4));
        }
    }



}
