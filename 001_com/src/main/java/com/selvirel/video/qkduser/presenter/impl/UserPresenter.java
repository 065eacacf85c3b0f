package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.api.UserApiImpl;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.view.IUserView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the first page of the member's watch history from the server for the me tab's strip.
 * Only the answer to the latest request is handed to the view.
 */
public class UserPresenter extends BasePresenter<IUserView> {

    private EMRequest historyRequest;

    public UserPresenter(IUserView view) {
        super(view);
    }

    public void getHistoryList() {
        historyRequest = QkdApi.getUserApi().getHistoryList(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.type != UserApiImpl.TYPE_HISTORY_LIST || historyRequest == null || event.requestId != historyRequest.requestId) {
            return;
        }
        historyRequest = null;
        IUserView view = getView();
        if (view == null) {
            return;
        }
        List<HistoryVideoModel> items = null;
        if (event.data instanceof HistoryVideoResponse) {
            HistoryVideoResponse response = (HistoryVideoResponse) event.data;
            if (response.success() && response.getData() != null) {
                items = response.getData().getItems();
            }
        }
        view.onHistoryLoaded(items != null ? items : new ArrayList<>());
    }
}
