/*
 * Stand-in for the Meizu (Flyme) push SDK's com.meizu.cloud.pushsdk.PushManager (the SDK is not served
 * by any registry): the calls of the app's push/meizu/ChannelManager. register gives this device a push
 * id made from the app id and the device's Android id, and unRegister drops it. The real SDK sends the
 * results of the subscribe and check calls to the Meizu server and answers through a broadcast receiver
 * the app does not have, so here those calls answer nothing.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {

    private static String pushId;

    public static synchronized void register(Context context, String appId, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        pushId = UUID.nameUUIDFromBytes((appId + ":" + context.getPackageName() + ":" + androidId)
                .getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    public static synchronized void unRegister(Context context, String appId, String appKey) {
        pushId = null;
    }

    /**
     * The push id of this device; null before register.
     */
    public static synchronized String getPushId(Context context) {
        return pushId;
    }

    public static void subScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
    }

    public static void unSubScribeAllTags(Context context, String appId, String appKey, String pushId) {
    }

    public static void checkSubScribeTags(Context context, String appId, String appKey, String pushId) {
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    public static void checkSubScribeAlias(Context context, String appId, String appKey, String pushId) {
    }
}
