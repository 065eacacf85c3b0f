package com.selvirel.video.qkdbase.presenter;

import com.selvirel.sdk.share.model.ShareCallbackBody;

/**
 * Share API requests: asks the server for a share of an item and reports a finished share back.
 * The answers go to IShareView.
 */
public interface ISharePresenter {

    void requestShare(String from, String id, String style, String shareStatus, String shareChannel, String type);

    void requestShareCallback(ShareCallbackBody body);

    void onDestroy();
}
