/*
 * Sends a grievance submission and turns the matching UserEvent into a success callback or an
 * error message on the view. submitGrievance only stores the request. onUserEvent drops the event
 * when the view has been reclaimed, when no request was sent, or when the requestId differs, and
 * then acts on type 70 alone.
 */
package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.presenter.IGrievancePresenter;
import com.selvirel.video.qkduser.view.IGrievanceView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrievancePresenter extends BasePresenter<IGrievanceView> implements IGrievancePresenter {

    private EMRequest request;
    private SoftReference<IGrievanceView> viewRef;

    public GrievancePresenter(IGrievanceView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
    }

    @Override
    public void submitGrievance(String content, String punishmentType, String influenceTime) {
        request = QkdApi.getUserApi().submitGrievance(content, punishmentType, influenceTime);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        IGrievanceView view = viewRef.get();
        if (view == null) {
            return;
        }
        // A later submission replaces the stored request, so the earlier one's result is then
        // ignored.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        if (event.type == 70) {
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                view.onSubmitSuccess();
            } else {
                // On failure the server's message is shown, or a fixed fallback text when there is
                // no response at all.
                view.showErrorMessage(response == null ? "申诉失败" : response.getMessage());
            }
        }
    }

}
