/*
 * Sends share report and share callback requests through QkdApi's share API and delivers the
 * matching bus responses to its view. Each request call overwrites the stored request, so
 * onShareEvent handles only the response whose requestId matches the latest request, and replies
 * to earlier ones are dropped.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.ShareEvent;
import com.selvirel.sdk.share.model.NewsShareResponse;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.ISharePresenter;
import com.selvirel.video.qkdbase.view.IShareView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SharePresenter extends BasePresenter<IShareView> implements ISharePresenter {

    /**
     * Holds the last request sent. It is null until a request method is called, and until then
     * every ShareEvent is ignored.
     */
    private EMRequest request;

    public SharePresenter(IShareView view) {
        super(view);
    }

    @Override
    public void requestShare(String from, String id, String style, String shareStatus,
                             String shareChannel, String type) {
        request = QkdApi.getShareApi().requestShare(from, id, style, shareStatus, shareChannel, type);
    }

    @Override
    public void requestShareCallback(ShareCallbackBody body) {
        request = QkdApi.getShareApi().requestShareCallback(body);
    }

    /**
     * Runs on the posting thread. Type 1 carries a Response and type 2 a NewsShareResponse. A null
     * or unsuccessful response goes to the failure callback with the event's code and message, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareEvent(ShareEvent event) {
        IShareView view = getView();
        if (view != null && request != null && request.requestId == event.requestId) {
            switch (event.type) {
                case 1:
                    Response response = (Response) event.data;
                    if (response == null || !response.success()) {
                        view.onReportShareFailed(event.code, event.msg);
                    } else {
                        view.onReportShareSuccess(response);
                    }
                    break;
                case 2:
                    NewsShareResponse newsShareResponse = (NewsShareResponse) event.data;
                    if (newsShareResponse == null || !newsShareResponse.success()) {
                        view.onGetNewsShareFailed(event.code, event.msg);
                    } else {
                        view.onGetNewsShareSuccess(newsShareResponse.getData());
                    }
                        break;
            }
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
