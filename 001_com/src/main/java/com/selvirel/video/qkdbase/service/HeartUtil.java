/*
 * Requests the heartbeat config for a signed-in user and turns a successful reply into UI events.
 * loadConfig asks the ConfigPresenter, which calls back onHeartSuccess. The reply then posts
 * EventBus events for the red spot and the toast text, and adds new message counts to the stored
 * red-dot total. Cold-start callbacks and failures are ignored.
 */
package com.selvirel.video.qkdbase.service;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.event.TaskToastEvent;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ConfigPresenter;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.view.IConfigView;

import org.greenrobot.eventbus.EventBus;

public class HeartUtil implements IConfigView {

    /**
     * This field is static but is assigned in the private constructor, which runs once when
     * getInstance first loads the holder class below.
     */
    private static IConfigPresenter presenter;

    private HeartUtil() {
        presenter = new ConfigPresenter(this);
    }

    public static class HeartUtilHolder {
        private static final HeartUtil INSTANCE = new HeartUtil();
    }

    public static HeartUtil getInstance() {
        return HeartUtilHolder.INSTANCE;
    }

    public void loadConfig(Context context) {
        String userId = OS.getUserId(context);
        // With no user id, no request is made and no callbacks fire.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        presenter.loadHeartConfig();
    }

    @Override
    public void onColdStartSuccess(ColdStartModel coldStartModel) {

    }

    @Override
    public void onHeartSuccess(HeartModel heartModel) {
        if (heartModel != null) {
            dispatchHeartEvents(heartModel);
        }
    }

    private void dispatchHeartEvents(HeartModel model) {
        HeartModel.RedSpotEntity redSpot = model.getRedSpot();
        if (redSpot != null) {
            PersonDotEvent event = new PersonDotEvent().setHeartModel(model);
            EventBus.getDefault().post(event);
        }

        if (!TextUtils.isEmpty(model.getToastText())) {
            TaskToastEvent event = new TaskToastEvent(model.getToastText());
            EventBus.getDefault().post(event);
        }

        // Message counts add to the saved total. For example, a stored 3 plus a red spot with 2
        // messages saves 5, and then listeners are notified.
        if (redSpot != null && redSpot.getMessage() > 0) {
            int count = RedDotManager.getInstance().loadMount();
            count += redSpot.getMessage();
            RedDotManager.getInstance().saveMount(count);
            RedDotManager.getInstance().notifyCountChanged();
        }
    }

    @Override
    public void onColdStartFailed(int code, String msg) {

    }

    @Override
    public void onHeartFailed(int code, String msg) {

    }
}
