package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.GetNewsShareModel;

/**
 * Receives the answers of ISharePresenter: the share report (type 1) and the share content of a
 * news item (type 2), each as success or failure with the event's code and message.
 */
public interface IShareView {

    void onReportShareSuccess(Response response);

    void onReportShareFailed(int code, String msg);

    void onGetNewsShareSuccess(GetNewsShareModel response);

    void onGetNewsShareFailed(int code, String msg);
}
