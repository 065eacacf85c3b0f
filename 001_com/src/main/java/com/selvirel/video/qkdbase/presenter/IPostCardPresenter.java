package com.selvirel.video.qkdbase.presenter;

/**
 * Loads the post card of a page and the back-key card list; the answers go to IPostCardView.
 */
public interface IPostCardPresenter {

    void loadCard(String id);

    void loadCardConfig();

    void onDestroy();
}
