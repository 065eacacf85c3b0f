package com.norvarel.framework.push.self;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

/**
 * The app's own channel, served by the app server alone: the client id is made from the device id
 * and registered with the app server, which binds the alias and tags to it.
 */
public class ChannelResolver extends AbstractPushResolver {

    public ChannelResolver() {
        super(ChannelType.Self);
    }

    @Override
    public void register(Context context, PushConfig config) {
        onRegisterSuccess(context, config, makeClientId(config));
    }
}
