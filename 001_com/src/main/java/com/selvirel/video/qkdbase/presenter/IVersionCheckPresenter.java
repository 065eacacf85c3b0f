package com.selvirel.video.qkdbase.presenter;

/**
 * Checks the server for a newer app version; the answer goes to IVersionCheckView.
 */
public interface IVersionCheckPresenter {

    void checkVersion();

    /**
     * Whether the last valid answer asks for a forced update.
     */
    boolean isForceUpdate();

    void onDestroy();
}
