/*
 * Holds one pending callback each for login, phone binding, token and WeChat info in static
 * volatile fields. A setter stores a callback, replacing any earlier one; the matching invoke
 * method builds a response from the current account state or the given WeChat data, calls the
 * callback once and clears the field. An invoke with no pending callback does nothing, so each
 * setter call yields at most one answer.
 */
package com.norvarel.cydarex.web;

import android.text.TextUtils;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.WXMemberInfoModel;

public class QuLocalBridgeCallback {

    private static volatile ICallback<ApiResponse.LoginInfo> loginCallback;

    private static volatile ICallback<ApiResponse.BindPhoneInfo> bindPhoneCallback;

    private static volatile ICallback<ApiResponse.LoginInfo> tokenCallback;

    private static volatile ICallback<ApiResponse.WxInfo> wxInfoCallback;

    public static void setLoginCallback(ICallback<ApiResponse.LoginInfo> l) {
        loginCallback = l;
    }

    public static void setBindPhoneCallback(ICallback<ApiResponse.BindPhoneInfo> phoneCallback) {
        bindPhoneCallback = phoneCallback;
    }

    public static void setTokenCallback(ICallback<ApiResponse.LoginInfo> tokenCallback) {
        QuLocalBridgeCallback.tokenCallback = tokenCallback;
    }

    public static void setWxInfoCallback(ICallback<ApiResponse.WxInfo> callback) {
        wxInfoCallback = callback;
    }
    public static void invokeLoginCallback() {
        if (null == loginCallback) {
            return;
        }

        ApiResponse.LoginInfo info = new ApiResponse.LoginInfo();
        // Success, code 0, only when the current account has a non-empty member id; otherwise code
        // 1 with error code -1.
        if (TextUtils.isEmpty(AccountUtil.getInstance().getMemberId())) {
            info.code = 1;
            info.errorInfo = new ApiResponse.ErrorInfo();
            info.errorInfo.errorMsg = "登录失败";
            info.errorInfo.errorCode = -1;
        } else {
            info.code = 0;
        }

        loginCallback.action(info);
        // Cleared after use, so a second invoke returns early until setLoginCallback is called
        // again.
        loginCallback = null;
    }

    public static void invokeBindPhoneCallback() {
        if (bindPhoneCallback != null) {
            ApiResponse.BindPhoneInfo info = new ApiResponse.BindPhoneInfo();
            // Judged by the current user's telephone: an empty one reports code 1 and error code
            // -1.
            if (TextUtils.isEmpty(AccountUtil.getInstance().getUser().getTelephone())) {
                info.code = 1;
                info.errorInfo = new ApiResponse.ErrorInfo();
                info.errorInfo.errorCode = -1;
                info.errorInfo.errorMsg = "绑定失败";
            } else {
                info.code = 0;
            }
            bindPhoneCallback.action(info);
            bindPhoneCallback = null;
        }
    }

    public static void invokeTokenCallback() {
        if (null == tokenCallback) {
            return;
        }
        ApiResponse.LoginInfo info = new ApiResponse.LoginInfo();
        // Judged by the current user's token, with the same codes as the login callback.
        if (TextUtils.isEmpty(AccountUtil.getInstance().getUser().getToken())) {
            info.code = 1;
            info.errorInfo = new ApiResponse.ErrorInfo();
            info.errorInfo.errorMsg = "登录失败";
            info.errorInfo.errorCode = -1;
        } else {
            info.code = 0;
        }

        tokenCallback.action(info);
        tokenCallback = null;
    }
    public static void invokeWxCallback(WXMemberInfoModel wxInfo) {
        // A null wxInfo returns before the callback is used or cleared, so it stays pending for a
        // later call.
        if (null == wxInfoCallback || null == wxInfo) {
            return;
        }
        ApiResponse.WxInfo info = new ApiResponse.WxInfo();

        // An empty openid yields only errorInfo with error code -1; the profile fields are left
        // unset and code is not assigned here.
        if (TextUtils.isEmpty(wxInfo.getOpenid())) {
            info.errorInfo = new ApiResponse.ErrorInfo();
            info.errorInfo.errorMsg = "授权失败";
            info.errorInfo.errorCode = -1;
        } else {
            info.openId = wxInfo.getOpenid();
            info.unionId = wxInfo.getUnionid();
            // Sex is turned into text, so 1 becomes "1".
            info.sex = String.valueOf(wxInfo.getSex());
            info.headImgUrl = wxInfo.getHeadimgurl();
            info.wxAppId = "YOUR_WX_APP_ID";
            info.nickName = wxInfo.getNickname();
        }

        wxInfoCallback.action(info);
        wxInfoCallback = null;
    }
}
