package com.selvirel.video.qkdbase.presenter;

import java.util.List;

/**
 * Sends a push channel's registration, alias and tags to the server; the answers go to
 * IPushRequestView.
 */
public interface IPushRequestPresenter {

    void registerOpen(String id, String pushToken);

    void bindAlias(String id, String pushToken, String alias);

    void setTags(String id, String pushToken, List<String> tags);

    void onDestroy();
}
