package com.norvarel.framework.push.support.model;

import com.norvarel.framework.push.support.basic.IMessageReceiver;

import java.util.List;

/**
 * What the app hands to PushManager.init: the push key, the channels to register with, the device
 * and app facts sent with a registration, and the receiver that gets client ids and messages.
 */
public class PushConfig {

    /** The push key of the app (a debug build has its own). */
    public String appKey;
    /** The channels to register with, in the app's order. */
    public List<PushType> pushTypes;
    /** The device id; the client ids of the plain channels are made from it. */
    public String deviceId;
    /** Name of the device guid field. */
    public String guidKey;
    /** Name of the member id field; the vendor alias is bound under this type. */
    public String memberIdKey;
    /** Icon resource of the notifications (the launcher icon). */
    public int notificationIcon;
    /** Gets the client ids, messages and clicks, and tells the app server of registrations. */
    public IMessageReceiver messageReceiver;
    /** The app's distribution channel. */
    public String channel;
    /** Whether the push framework logs its steps. */
    public boolean logEnabled;
    public String versionName;
    /** The version code, as a string. */
    public String versionCode;

    public List<PushType> getPushTypes() {
        return pushTypes;
    }
}
