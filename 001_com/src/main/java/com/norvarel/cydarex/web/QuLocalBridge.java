package com.norvarel.cydarex.web;

import android.content.Context;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.router.Router;
import com.norvarel.qu.open.api.model.ApiResponse;

/**
 * The app's local bridge for the Qu open SDK (given to QApp at start): when an SDK page needs the
 * user to log in, bind a phone or bind WeChat, it keeps the SDK's callback in QuLocalBridgeCallback
 * and opens the app's screen; that screen answers the callback when it closes.
 */
public class QuLocalBridge {

    public void login(Context context, ICallback<ApiResponse.LoginInfo> callback) {
        QuLocalBridgeCallback.setLoginCallback(callback);
        Router.build("qkan://app/account_login").go(context);
    }

    public void bindPhone(Context context, ICallback<ApiResponse.BindPhoneInfo> callback) {
        QuLocalBridgeCallback.setBindPhoneCallback(callback);
        Router.build("qkan://app/bind_tel_by_member").go(context);
    }

    /**
     * WeChat binding answers both: the login state after binding (tokenCallback) and the WeChat
     * user's data (wxCallback).
     */
    public void bindWechat(Context context, ICallback<ApiResponse.LoginInfo> tokenCallback,
                           ICallback<ApiResponse.WxInfo> wxCallback) {
        QuLocalBridgeCallback.setTokenCallback(tokenCallback);
        QuLocalBridgeCallback.setWxInfoCallback(wxCallback);
        Router.build("qkan://app/bind_wechat").go(context);
    }
}
