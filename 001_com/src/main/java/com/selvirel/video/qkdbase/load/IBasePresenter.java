package com.selvirel.video.qkdbase.load;

/**
 * Presenter contract shared by the screen presenters: release the view and subscriptions.
 */
public interface IBasePresenter {

    void onDestroy();
}
