package com.norvarel.framework.push.huawei;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

/**
 * The Huawei (HMS) channel. HMS connects through the activity in front, so the token comes from
 * register(Activity), which MainActivity calls on EMUI 4.1 and later. The SDK is a service of the
 * phone and not part of this build: where it is in the app, the token is the client id made from
 * the device id, as HMS answers after connecting; without it, nothing is registered.
 */
public class ChannelResolver extends AbstractPushResolver {

    private static final String SDK_CLASS = "com.huawei.android.hms.agent.HMSAgent";

    public ChannelResolver() {
        super(ChannelType.HuaWei);
    }

    @Override
    public void register(Context context, PushConfig config) {
        // HMS needs the activity: see register(Activity, PushConfig).
    }

    @Override
    public void register(Activity activity, PushConfig config) {
        if (getClientId() == null && isSdkPresent(SDK_CLASS)) {
            onRegisterSuccess(activity.getApplicationContext(), config, makeClientId(config));
        }
    }
}
