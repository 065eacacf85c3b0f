package com.norvarel.framework.push.support.basic;

import android.app.PendingIntent;
import android.content.Context;

import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

/**
 * The app's side of the push framework: it gets what the channels deliver (client id, messages,
 * notification clicks and data) and tells the app server of each registration, alias and tag set.
 * In openRegister, bindAlias and setTags, id is the channel name (e.g. "umeng") and pushToken the
 * client id the channel gave.
 */
public interface IMessageReceiver {

    void onReceiveClientId(Context context, String clientId, ChannelType type);

    void onReceiveMessage(Context context, String msg, ChannelType type);

    void onClickNotification(Context context, String msg, ChannelType type);

    void onReceiveData(Context context, String msg, boolean isToast, ChannelType type, int cancelId,
                       PendingIntent deliveryPendingIntent);

    void openRegister(Context context, String id, String pushToken);

    void bindAlias(Context context, String id, String pushToken, String alias);

    void setTags(Context context, String id, String pushToken, List<String> tags);
}
