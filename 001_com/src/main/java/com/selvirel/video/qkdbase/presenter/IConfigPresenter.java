package com.selvirel.video.qkdbase.presenter;

/**
 * Requests the cold-start config and the heartbeat; the answers go to IConfigView.
 */
public interface IConfigPresenter {

    void loadColdStartConfig(String versionCode, String deviceId, String deviceModel, String from);

    void loadHeartConfig();

    void onDestroy();
}
