package com.selvirel.sdk.push.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.push.model.PushRequestEvent;
import com.selvirel.sdk.push.service.PushRequestService;

import java.util.List;


/**
 * Enqueues the push registration calls and posts each answer as a PushRequestEvent: registerOpen
 * 1, bindAlias 2, setTags 3; ext is "first,second" of the values sent so the receiver can tell
 * which registration answered.
 */
public class PushRequestApiImpl extends BaseApi implements IPushRequestApi {

    @Override
    protected BaseNetworkEvent createEvent() {
        return new PushRequestEvent();
    }

    @Override
    public EMRequest registerOpen(String support, String target) {
        return enqueue(PushRequestService.registerOpen(support, target), 1, support + "," + target);
    }

    @Override
    public EMRequest bindAlias(String target, String support, String alias) {
        return enqueue(PushRequestService.bindAlias(target, support, alias), 2, target + "," + support);
    }

    @Override
    public EMRequest setTags(String target, String support, List<String> tags) {
        return enqueue(PushRequestService.setTags(target, support, tags), 3, target + "," + support);
    }

}
