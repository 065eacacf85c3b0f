package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;

import java.util.List;

/**
 * View contract of the me tab's watch history strip.
 */
public interface IUserView {

    /**
     * The first page of the watch history; empty when there is none or the request failed.
     */
    void onHistoryLoaded(List<HistoryVideoModel> histories);
}
