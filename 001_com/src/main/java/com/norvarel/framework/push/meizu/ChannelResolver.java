package com.norvarel.framework.push.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

import java.util.List;

/**
 * The Meizu (Flyme) channel, over ChannelManager and the Meizu push SDK. The app's push key is used
 * as the Meizu app id and key. The push id the SDK holds after registering is the client id; alias
 * and tags are subscribed with Meizu and then sent to the app server.
 */
public class ChannelResolver extends AbstractPushResolver {

    public ChannelResolver() {
        super(ChannelType.MeiZu);
    }

    @Override
    public void register(Context context, PushConfig config) {
        ChannelManager.register(context, config.appKey, config.appKey);
        String pushId = ChannelManager.getPushId(context);
        if (!TextUtils.isEmpty(pushId)) {
            onRegisterSuccess(context, config, pushId);
        }
    }

    @Override
    public void setAlias(Context context, PushConfig config, String alias) {
        if (getClientId() == null) {
            return;
        }
        ChannelManager.subscribeAlias(context, config.appKey, config.appKey, alias);
        super.setAlias(context, config, alias);
    }

    @Override
    public void setTags(Context context, PushConfig config, List<String> tags) {
        if (getClientId() == null) {
            return;
        }
        ChannelManager.subscribeTags(context, config.appKey, config.appKey, tags);
        super.setTags(context, config, tags);
    }
}
