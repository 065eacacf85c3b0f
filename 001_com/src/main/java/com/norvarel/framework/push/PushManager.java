package com.norvarel.framework.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.basic.ChannelFactory;
import com.norvarel.framework.push.support.model.PushConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the push framework. init picks the channels of this device from the config
 * (ChannelFactory) and registers with each; alias and tags then go to every channel that has a
 * client id.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    private static volatile PushConfig config;
    private static volatile Context appContext;

    private PushManager() {
    }

    /**
     * Keeps the config and registers the device with the channels chosen for it.
     */
    public static void init(Context context, PushConfig pushConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = pushConfig;
        for (AbstractPushResolver resolver : getResolvers()) {
            log("register " + resolver.getChannelType());
            resolver.register(appContext, pushConfig);
        }
    }

    /**
     * The registration steps that need the activity in front (Huawei). Does nothing before init.
     */
    public static void register(Activity activity) {
        if (config == null) {
            return;
        }
        for (AbstractPushResolver resolver : getResolvers()) {
            resolver.register(activity, config);
        }
    }

    /**
     * Binds the alias to every registered channel. Does nothing before init.
     */
    public static void setAlias(Context context, String alias) {
        if (config == null) {
            return;
        }
        log("alias " + alias);
        for (AbstractPushResolver resolver : getResolvers()) {
            resolver.setAlias(context, config, alias);
        }
    }

    /**
     * Sets the tags on every registered channel. Does nothing before init.
     */
    public static void setTags(Context context, ArrayList<String> tags) {
        if (config == null) {
            return;
        }
        log("tags " + tags);
        for (AbstractPushResolver resolver : getResolvers()) {
            resolver.setTags(context, config, tags);
        }
    }

    /**
     * The config given to init; null before.
     */
    public static PushConfig getConfig() {
        return config;
    }

    private static List<AbstractPushResolver> getResolvers() {
        List<AbstractPushResolver> resolvers = ChannelFactory.getResolvers(config, appContext);
        // The factory's list is synchronized; a copy lets a channel answer while it is walked.
        synchronized (resolvers) {
            return new ArrayList<>(resolvers);
        }
    }

    private static void log(String msg) {
        PushConfig current = config;
        if (current != null && current.logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
