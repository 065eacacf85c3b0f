/*
 * Loads the app's cold-start and heartbeat configuration through the SDK config API and reports
 * each result to the view. Both load methods store the returned request in one shared field.
 * onConfigEvent passes on only the ConfigEvent whose requestId matches that field. So starting a
 * heartbeat makes a pending cold-start reply be dropped, and the reverse.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.view.IConfigView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigPresenter extends BasePresenter<IConfigView> implements IConfigPresenter {

    /**
     * Most recent request from either load method. It is null until one is called, and events are
     * ignored until then.
     */
    private EMRequest request;

    public ConfigPresenter(IConfigView view) {
        super(view);
    }

    @Override
    public void loadColdStartConfig(String brand, String model, String VersionName, String VersionCode) {
        try {
            // Refreshes the shared static OSUtil.osInfo before the request. If getOsInfo throws,
            // the earlier value stays in place.
            OSUtil.osInfo = OSUtil.getOsInfo(ContextUtil.getContext());
        } catch (Throwable e) {
            // ignored; the request is sent regardless
        }
        request = QkdApi.getConfigApi().fetchColdStart(brand, model, VersionName, VersionCode);
    }

    @Override
    public void loadHeartConfig() {
        request = QkdApi.getConfigApi().sendHeartbeat();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConfigEvent(ConfigEvent event) {
        IConfigView view = getView();
        // Runs on the posting thread. Events for another request, or events that arrive after the
        // view is gone, are discarded.
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        // Type 5 expects ColdStartResponse and type 6 HeartResponse. Other types, such as the 7
        // and 9 that PostCardPresenter handles, fall to default.
        switch (event.type) {
            case 5:
                ColdStartResponse response = (ColdStartResponse) event.data;
                if (response == null || !response.success()) {
                    view.onColdStartFailed(event.code, event.msg);
                } else {
                    view.onColdStartSuccess(response.getData());
                }
                break;
            case 6:
                HeartResponse heartResponse = (HeartResponse) event.data;
                if (heartResponse == null || !heartResponse.success()) {
                    view.onHeartFailed(event.code, event.msg);
                } else {
                    view.onHeartSuccess(heartResponse.getData());
                }
                break;
            default:
                break;
        }
    }

}
