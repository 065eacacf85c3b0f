/*
 * Each method builds the Retrofit call through ShareService and passes it to BaseApi's enqueue
 * with a type constant and the content id as the extra, so a listener can match a ShareEvent to
 * its request.
 */
package com.selvirel.sdk.share.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.ShareEvent;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.share.service.ShareService;

import retrofit2.Response;

/**
 * Enqueues the share calls and posts each answer as a ShareEvent: share callback 1 (Response),
 * share content 2 (NewsShareResponse).
 */
public class ShareApiImpl extends BaseApi implements IShareApi {

    private static final int TYPE_SHARE_CALLBACK = 1;
    private static final int TYPE_NEWS_SHARE = 2;

    @Override
    protected BaseNetworkEvent createEvent() {
        // Answers of this API arrive as ShareEvent.
        return new ShareEvent();
    }

    @Override
    public EMRequest requestShare(String from, String id, String style, String shareStatus, String shareChannel, String type) {
        return enqueue(ShareService.getNewsShare(from, id, style, shareStatus, shareChannel, type), TYPE_NEWS_SHARE, id);
    }

    @Override
    public EMRequest requestShareCallback(ShareCallbackBody body) {
        // body must not be null: its id is read here and again in ShareService.shareCallback.
        return enqueue(ShareService.shareCallback(body), TYPE_SHARE_CALLBACK, body.getId());
    }

}
