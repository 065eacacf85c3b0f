package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.HeartModel;

/**
 * Receives the cold-start config and heartbeat answers of IConfigPresenter.
 */
public interface IConfigView {

    void onColdStartSuccess(ColdStartModel model);

    void onColdStartFailed(int code, String msg);

    void onHeartSuccess(HeartModel model);

    void onHeartFailed(int code, String msg);
}
