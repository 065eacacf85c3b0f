/*
 * Thin static wrappers around PushManager for registration and for tag and alias subscriptions.
 * Every call except register and unregister first looks up the device's push id through getPushId
 * and passes it along with the app id and key. List arguments are joined into one string with
 * PushUtil.join using a comma separator. Only register checks the device brand, so the other
 * methods call PushManager on any device.
 */
package com.norvarel.framework.push.meizu;

import android.content.Context;

import com.norvarel.framework.push.support.common.PushUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.List;

/**
 * 消息推送渠道统一管理工具
 */
public class ChannelManager {

    /**
     * Registration is skipped silently unless MzSystemUtils reports a matching device brand.
     */
    public static void register(Context context, String appId, String appKey) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.register(context, appId, appKey);
        }
    }

    public static void unregister(Context context, String appId, String appKey) {
        PushManager.unRegister(context, appId, appKey);
    }

    /**
     * A null list throws NullPointerException from toArray before PushManager is called.
     */
    public static void subscribeTags(Context context, String appId, String appKey, List<String> mTags) {
        PushManager.subScribeTags(context, appId, appKey, getPushId(context),
                PushUtil.join(",", mTags.toArray()));
    }

    /**
     * Removes several aliases in one call, through the same unSubScribeAlias method as
     * unsubscribeAlias but with a joined string.
     */
    public static void unsubscribeAliases(Context context, String appId, String appKey, List<String> mAliases) {
        PushManager.unSubScribeAlias(context, appId, appKey, getPushId(context),
                PushUtil.join(",", mAliases.toArray()));
    }

    public static void unsubscribeAllTags(Context context, String appId, String appKey) {
        PushManager.unSubScribeAllTags(context, appId, appKey, getPushId(context));
    }

    public static void checkTags(Context context, String appId, String appKey) {
        PushManager.checkSubScribeTags(context, appId, appKey, getPushId(context));
    }

    public static void subscribeAlias(Context context, String appId, String appKey, String alias) {
        PushManager.subScribeAlias(context, appId, appKey, getPushId(context), alias);
    }

    public static void unsubscribeAlias(Context context, String appId, String appKey, String alias) {
        PushManager.unSubScribeAlias(context, appId, appKey, getPushId(context), alias);
    }

    public static void checkAlias(Context context, String appId, String appKey) {
        PushManager.checkSubScribeAlias(context, appId, appKey, getPushId(context));
    }

    /**
     * 查询注册pushId
     */
    public static String getPushId(Context context) {
        return PushManager.getPushId(context);
    }
}
