package com.norvarel.framework.push.support.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the push framework: joining tag lists, reading ROM version numbers, and handing what
 * a channel delivers to the app's IMessageReceiver.
 */
public class PushUtil {

    /** A pass-through message the app shows itself. */
    public static final int TYPE_MESSAGE = 1;
    /** A click on a notification the channel showed. */
    public static final int TYPE_CLICK = 2;

    private static final String TAG = "PushUtil";
    private static final String KEY_BODY = "body";
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern VERSION = Pattern.compile("(\\d+)(\\.\\d+)?");

    private PushUtil() {
    }

    /**
     * The items joined by the separator, e.g. join(",", [a, b]) gives "a,b".
     */
    public static String join(String separator, Object[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /**
     * The major.minor part of a version as a number: "4.1" and "9.1.0" give 4.1 and 9.1. A text
     * without a number gives 0.
     */
    public static float parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0f;
        }
        Matcher matcher = VERSION.matcher(version);
        if (!matcher.find()) {
            return 0f;
        }
        return Float.parseFloat(matcher.group(0));
    }

    /**
     * Whether the text is a plain number such as "4" or "4.1" ("9.1.0" is not).
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * Hands a message a channel delivered to the app's receiver. A channel that has the whole
     * message as the vendor sent it (e.g. Umeng, with its "extra" object) puts it in the extras
     * under "body", and the receiver gets that; otherwise it gets the message itself. type is
     * TYPE_MESSAGE or TYPE_CLICK. Nothing happens before PushManager.init.
     */
    public static void dispatchMessage(Context context, String message, Bundle extras, int type,
                                       ChannelType channel) {
        PushConfig config = PushManager.getConfig();
        IMessageReceiver receiver = config == null ? null : config.messageReceiver;
        if (receiver == null) {
            Log.w(TAG, "no receiver for the " + channel + " message");
            return;
        }
        String msg = message;
        if (extras != null && !TextUtils.isEmpty(extras.getString(KEY_BODY))) {
            msg = extras.getString(KEY_BODY);
        }
        switch (type) {
            case TYPE_MESSAGE:
                receiver.onReceiveMessage(context, msg, channel);
                break;
            case TYPE_CLICK:
                receiver.onClickNotification(context, msg, channel);
                break;
            default:
                Log.w(TAG, "unknown message type " + type);
                break;
        }
    }
}
