package com.norvarel.framework.push.support.model;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;

/**
 * The resolver of a channel the framework has no resolver for (e.g. Oppo): it never registers, so
 * it never gets a client id and binds nothing.
 */
public class NullResolver extends AbstractPushResolver {

    public NullResolver() {
        super(null);
    }

    @Override
    public void register(Context context, PushConfig config) {
    }
}
