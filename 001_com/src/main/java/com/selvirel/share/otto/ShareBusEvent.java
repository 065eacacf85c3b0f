package com.selvirel.share.otto;

import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.share.model.BusinessBody;

/**
 * EventBus event for one step of a share. States: 0 success, 1 failure, 2 cancelled (these three
 * carry the callback body for the share callback request), 3 a platform or action was picked in the
 * share sheet, 4 the share is over and the sheet closes. The app id is the id of the share scene, so
 * each presenter only handles its own shares.
 */
public class ShareBusEvent {

    private final int state;
    private final int channel;
    private final String appId;
    private final ShareCallbackBody callbackBody;
    private final BusinessBody businessBody;

    public ShareBusEvent(int state, int channel, String appId, BusinessBody businessBody) {
        this(state, channel, appId, null, businessBody);
    }

    public ShareBusEvent(int state, int channel, String appId, ShareCallbackBody callbackBody, BusinessBody businessBody) {
        this.state = state;
        this.channel = channel;
        this.appId = appId;
        this.callbackBody = callbackBody;
        this.businessBody = businessBody;
    }

    public int getState() {
        return state;
    }

    /**
     * The share platform or action: 1 QQ, 2 Qzone, 3 WeChat, 4 WeChat Moments, 5 copy link,
     * 7 dislike, 8 report, 9 favorite, 10 like, 11 download.
     */
    public int getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * May be null: only platform results (states 0 to 2) and platform picks carry it.
     */
    public ShareCallbackBody getCallbackBody() {
        return callbackBody;
    }

    public BusinessBody getBusinessBody() {
        return businessBody;
    }
}
