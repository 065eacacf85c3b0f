package com.norvarel.framework.push.getui;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

/**
 * The GeTui (个推) channel. Its push SDK is not part of this build: where the SDK
 * is in the app, registering gives the client id made from the device id, as the SDK answers after
 * registration; without it, nothing is registered.
 */
public class ChannelResolver extends AbstractPushResolver {

    private static final String SDK_CLASS = "com.igexin.sdk.PushManager";

    public ChannelResolver() {
        super(ChannelType.GeTui);
    }

    @Override
    public void register(Context context, PushConfig config) {
        if (isSdkPresent(SDK_CLASS)) {
            onRegisterSuccess(context, config, makeClientId(config));
        }
    }
}
