package com.norvarel.framework.push.xiaomi;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

/**
 * The Xiaomi (MiPush) channel. Its push SDK is not part of this build: where the SDK
 * is in the app, registering gives the client id made from the device id, as the SDK answers after
 * registration; without it, nothing is registered.
 */
public class ChannelResolver extends AbstractPushResolver {

    private static final String SDK_CLASS = "com.xiaomi.mipush.sdk.MiPushClient";

    public ChannelResolver() {
        super(ChannelType.XiaoMi);
    }

    @Override
    public void register(Context context, PushConfig config) {
        if (isSdkPresent(SDK_CLASS)) {
            onRegisterSuccess(context, config, makeClientId(config));
        }
    }
}
