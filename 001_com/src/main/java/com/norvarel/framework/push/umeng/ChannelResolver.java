/*
 * Connects the resolver to the Umeng push SDK. register sets up the SDK, routes incoming messages
 * to UmengPushService and custom-action notification clicks to PushUtil as clicks, and hands the
 * device token to onRegisterSuccess. setAlias and setTags do nothing without a client id, and they
 * call the base class's version only after Umeng reports success. Failures are only logged.
 */
package com.norvarel.framework.push.umeng;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * The Umeng channel, over the Umeng push SDK. Messages arrive at UmengPushService; clicks on the
 * notifications Umeng shows go to the receiver as clicks. Alias and tags go to the app server once
 * Umeng has accepted them. Where the SDK cannot run, registering ends as the SDK's failure.
 */
public class ChannelResolver extends AbstractPushResolver {

    private static final String TAG = "UmengChannelResolver";

    public ChannelResolver() {
        super(ChannelType.Umeng);
    }

    @Override
    public void register(final Context context, final PushConfig config) {
        // Only success reaches the base class; failures, whether from Umeng or from the catch
        // below, are just logged.
        IUmengRegisterCallback callback = new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                onRegisterSuccess(context, config, deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "register failed: " + code + " " + msg);
            }
        };
        // The catch takes Throwable, not Exception, so linkage errors from the SDK also end in the
        // failure callback instead of escaping register.
        try {
            // The push secret is read by the SDK from the manifest.
            UMConfigure.init(context, config.appKey, config.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            PushAgent agent = PushAgent.getInstance(context);
            agent.setPushIntentServiceClass(UmengPushService.class);
            // Only notifications with a custom action come here; message.custom is the payload,
            // and the raw JSON goes under "body", or "" when there is none.
            agent.setNotificationClickHandler(new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context ctx, UMessage message) {
                    Bundle bundle = new Bundle();
                    bundle.putString("body", message.getRaw() == null ? "" : message.getRaw().toString());
                    PushUtil.dispatchMessage(ctx, message.custom, bundle, PushUtil.TYPE_CLICK, ChannelType.Umeng);
                }
            });
            agent.register(callback);
        } catch (Throwable e) {
            // Raised where the SDK's native parts or services are missing.
            callback.onFailure("-1", String.valueOf(e));
        }
    }

    @Override
    public void setAlias(final Context context, final PushConfig config, final String alias) {
        // Without a client id the alias is dropped, not queued, so it must be set again once there
        // is one.
        if (getClientId() == null) {
            return;
        }
        try {
            // On success the base setAlias gets the caller's arguments unchanged; the catch covers
            // SDK errors thrown while the call is made, not failures the callback reports.
            PushAgent.getInstance(context).setAlias(alias, config.memberIdKey, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    if (isSuccess) {
                        ChannelResolver.super.setAlias(context, config, alias);
                    } else {
                        Log.e(TAG, "set alias failed: " + message);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "set alias failed: " + e);
        }
    }

    @Override
    public void setTags(final Context context, final PushConfig config, final List<String> tags) {
        // The same guard as in setAlias applies: tags given before a client id exists are lost.
        if (getClientId() == null) {
            return;
        }
        try {
            // A null list throws inside the try and is only logged; on success the base setTags
            // gets the caller's list, not Umeng's result.
            PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean isSuccess, ITagManager.Result result) {
                    if (isSuccess) {
                        ChannelResolver.super.setTags(context, config, tags);
                    } else {
                        Log.e(TAG, "set tags failed: " + result);
                    }
                }
            }, tags.toArray(new String[0]));
        } catch (Throwable e) {
            Log.e(TAG, "set tags failed: " + e);
        }
    }
}
