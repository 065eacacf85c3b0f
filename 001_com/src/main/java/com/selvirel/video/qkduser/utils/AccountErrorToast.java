package com.selvirel.video.qkduser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkduser.R;

/**
 * Toast for a failed account call: the common network-error text when no reply arrived (code 500,
 * or BaseApi's code -1 with its "network error" text; the server also fails with -1, but with its
 * own message), else the server's message.
 */
public final class AccountErrorToast {

    private static final String NO_REPLY_MESSAGE = "network error";

    private AccountErrorToast() {
    }

    public static void show(Context context, int errorCode, String errorMessage) {
        if (context == null) {
            return;
        }
        boolean noReply = errorCode == 500 || TextUtils.isEmpty(errorMessage)
                || (errorCode == BaseNetworkEvent.CODE_NETWORK_ERROR && NO_REPLY_MESSAGE.equals(errorMessage));
        if (noReply) {
            MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
        } else {
            MsgUtilsWrapper.showToast(context, errorMessage, MsgUtilsWrapper.Type.WARNING);
        }
    }
}
