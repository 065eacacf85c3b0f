package com.norvarel.framework.push.support.basic;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

import java.util.List;
import java.util.Locale;

/**
 * One push channel: registers the device with the channel, and once the channel has given a
 * client id, hands it to the app's IMessageReceiver and binds the alias and tags to it.
 */
public abstract class AbstractPushResolver {

    /** The resolvers of the fallback channels, registered along with this one (null for none). */
    public List<AbstractPushResolver> fallbackResolvers;

    private final ChannelType channelType;
    private volatile String clientId;

    protected AbstractPushResolver(ChannelType channelType) {
        this.channelType = channelType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * The client id the channel gave; null until it has registered.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Starts the channel's registration. The channel answers through onRegisterSuccess.
     */
    public abstract void register(Context context, PushConfig config);

    /**
     * The part of the registration that needs the activity in front. Only some channels have one.
     */
    public void register(Activity activity, PushConfig config) {
    }

    /**
     * Tells the app server of the alias bound to this channel's client id. Nothing is bound
     * before the channel has registered.
     */
    public void setAlias(Context context, PushConfig config, String alias) {
        if (clientId != null && config.messageReceiver != null) {
            config.messageReceiver.bindAlias(context, getChannelName(), clientId, alias);
        }
    }

    /**
     * Tells the app server of the tags of this channel's client id. Nothing is set before the
     * channel has registered.
     */
    public void setTags(Context context, PushConfig config, List<String> tags) {
        if (clientId != null && config.messageReceiver != null) {
            config.messageReceiver.setTags(context, getChannelName(), clientId, tags);
        }
    }

    /**
     * The channel has registered: the client id is kept, the app server is told of it, and the
     * receiver gets it.
     */
    protected void onRegisterSuccess(Context context, PushConfig config, String clientId) {
        this.clientId = clientId;
        IMessageReceiver receiver = config.messageReceiver;
        if (receiver != null) {
            receiver.openRegister(context, getChannelName(), clientId);
            receiver.onReceiveClientId(context, clientId, channelType);
        }
    }

    /**
     * The channel name sent to the app server, e.g. "umeng".
     */
    protected String getChannelName() {
        return channelType == null ? "" : channelType.name().toLowerCase(Locale.US);
    }

    /**
     * The client id of a plain channel, made from the device id: the same device always gets the
     * same id on one channel.
     */
    protected String makeClientId(PushConfig config) {
        return MD5Utils.md5(getChannelName() + ":" + config.deviceId);
    }

    /**
     * Whether the vendor's push SDK is in the app, found by its entry class.
     */
    protected static boolean isSdkPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
