package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.push.model.PushRequestEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tracks several push requests at once, one per id and operation, so their results can arrive in
 * any order.
 */
public class PushRequestPresenter extends BasePresenter<IPushRequestView> implements IPushRequestPresenter {

    /**
     * Concurrent because the POSTING handler removes entries on whichever thread posts the event.
     * Keys are id plus suffix: id "a" with registerOpen gives "aopen_registe".
     */
    private Map<String, EMRequest> requests = new ConcurrentHashMap<>();
    private String openRegisteKey = "open_registe";
    private String bindAliasKey = "bind_alias";
    private String setTagsKey = "set_tags";

    public PushRequestPresenter(IPushRequestView view) {
        super(view);
    }

    @Override
    public void registerOpen(String id, String pushToken) {
        EMRequest request = QkdApi.getPushRequestApi().registerOpen(id, pushToken);
        // Keyed by id, as the other two operations are. A repeat call with the
        // same key replaces the earlier request, whose event then no longer matches.
        requests.put(id + openRegisteKey, request);
    }

    @Override
    public void bindAlias(String id, String pushToken, String alias) {
        EMRequest request = QkdApi.getPushRequestApi().bindAlias(id, pushToken, alias);
        requests.put(id + bindAliasKey, request);

    }

    @Override
    public void setTags(String id, String pushToken, List<String> tags) {
        EMRequest request = QkdApi.getPushRequestApi().setTags(id, pushToken, tags);
        requests.put(id + setTagsKey, request);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True if any stored request has the event's id, and false for an empty map. The scan visits
     * every entry and removes nothing.
     */
    private boolean hasPendingRequest(PushRequestEvent event) {
        boolean has = false;
        if (requests.size() > 0) {
            for (String key : requests.keySet()) {
                EMRequest request = requests.get(key);
                has = request != null && request.requestId == event.requestId ? true : has;
            }
        }
        return has;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPushRedPacketEvent(PushRequestEvent event) {
        IPushRequestView view = getView();
        if (view == null || !hasPendingRequest(event)) {
            return;
        }
        switch (event.type) {
            case 1:
                // ext must hold at least two comma-separated parts. The first must equal the
                // id used as the key, or the entry stays in the map.
                String[] open = event.ext.toString().split(",");
                requests.remove(open[0] + openRegisteKey);
                Response openResponse = (Response) event.data;
                // Success here means code 0, not success().
                if (openResponse != null && openResponse.getCode() == 0) {
                    view.onRegisterOpenSuccess(open[0], open[1]);
                } else {
                    view.onRegisterOpenFailed(event.code, event.msg, open[0], open[1]);
                }
                break;
            case 2:
                // The first part must equal the id passed to bindAlias for its entry to be
                // removed.
                String[] alias = event.ext.toString().split(",");
                requests.remove(alias[0] + bindAliasKey);
                Response aliasResponse = (Response) event.data;
                if (aliasResponse != null && aliasResponse.getCode() == 0) {
                    view.onBindAliasSuccess(alias[0], alias[1]);
                } else {
                    view.onBindAliasFailed(event.code, event.msg, alias[0], alias[1]);
                }
                break;
            case 3:
                // The first part must equal the id passed to setTags for its entry to be
                // removed.
                String[] tags = event.ext.toString().split(",");
                requests.remove(tags[0] + setTagsKey);
                Response tagResponse = (Response) event.data;
                if (tagResponse != null && tagResponse.getCode() == 0) {
                    view.onSetTagsSuccess(tags[0], tags[1]);
                } else {
                    view.onSetTagsFailed(event.code, event.msg, tags[0], tags[1]);
                }
                break;
        }
    }

}
