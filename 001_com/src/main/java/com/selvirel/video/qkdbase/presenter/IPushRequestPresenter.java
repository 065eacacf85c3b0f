package com.selvirel.video.qkdbase.presenter;

import java.util.List;

/**
 * Sends a push channel's registration, alias and tags to the server; the answers go to
 * IPushRequestView.
 */
public interface IPushRequestPresenter {

    void registerOpen(String support, String target);

    void bindAlias(String target, String support, String alias);

    void setTags(String target, String support, List<String> tags);

    void onDestroy();
}
