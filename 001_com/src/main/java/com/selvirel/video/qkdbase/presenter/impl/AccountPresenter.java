/*
 * Turns account actions from the view into calls on the SDK account API and routes each result
 * back to the view. These actions are SMS and image captchas, phone, password and WeChat login,
 * Alipay and WeChat binding, YY authorization, profile edits and member info. Each action method
 * starts a request and keeps only the returned handle in one shared field. Results arrive later as
 * AccountEvent posts, and onAccountEvent drops any whose requestId differs from that handle. It
 * then picks a view callback by event type and response status, so starting a new action makes the
 * reply to any earlier one be ignored.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.account.model.YYAuthCodeResponse;
import com.selvirel.sdk.account.model.YYTokenResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.renlenor.slog.SLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountPresenter extends BasePresenter<IAccountView> implements IAccountPresenter {

    /**
     * Handle of the most recently started request. Every action method overwrites it, and
     * onAccountEvent delivers an event only when its requestId equals this handle's. It is null
     * until the first action, and until then every event is dropped.
     */
    private EMRequest request;

    public AccountPresenter(IAccountView view) {
        super(view);
    }

    @Override
    public void getSmsCaptcha(String mobileNo, String imageCaptchaKey, String imageCaptcha, int type) {
        // The API takes the type second and as a decimal string, so type 2 is sent as "2". The
        // image captcha key and the captcha follow in the same order as this method's parameters.
        request = QkdApi.getAccountApi().getSmsCaptcha(mobileNo, String.valueOf(type), imageCaptchaKey, imageCaptcha);
    }

    @Override
    public void login(String mobileNo, String captcha, String weixinCode, int type) {
        request = QkdApi.getAccountApi().loginToServer(mobileNo, captcha, weixinCode, type);
    }

    @Override
    public void loadGuestInfo() {
        request = QkdApi.getAccountApi().getGuestInfo();
    }

    @Override
    public void bindZfb(String alipayId, String accountName) {
        request = QkdApi.getAccountApi().bindAlipay(alipayId, accountName);
    }

    @Override
    public void unbindZfb(String alipayId, String accountName) {
        request = QkdApi.getAccountApi().unbindAlipay();
    }

    @Override
    public void loginByWx(String code) {
        // Exchanges the WeChat code using the app id and sign key from ThirdKeyUtil and the fixed
        // OAuth grant type authorization_code.
        request = QkdApi.getAccountApi().getWxAuth(ThirdKeyUtil.getWxAppId(), ThirdKeyUtil.getSignKey(), code, "authorization_code");
    }

    @Override
    public void bindWx(String openId, String alliance_id) {
        // The WeChat app id comes from ThirdKeyUtil, not the caller. The first argument is always
        // an empty string and the last always "native".
        request = QkdApi.getAccountApi().bindWechat("", ThirdKeyUtil.getWxAppId(), openId, alliance_id, "native");
    }

    @Override
    public void bindMobile(String mobile, String smsCaptcha, String imageCaptcha, String imageCaptchaKey) {
        request = QkdApi.getAccountApi().bindTelephone(mobile, smsCaptcha);
    }

    @Override
    public void loadMemberInfo() {
        request = QkdApi.getAccountApi().getMemberInfo();
    }

    @Override
    public void getImageCode() {
        request = QkdApi.getAccountApi().getImageCode();
    }

    @Override
    public void setAvatarAndNickname(String iconUrl, String nickName, String area, String lat, String lng) {
        // Packs the five profile fields into a map and reuses the submitUserInfo call that
        // modifyUserInfo makes, so the two differ only in the keys they send.
        request = QkdApi.getAccountApi().submitUserInfo(toUserInfoParams(iconUrl, nickName, area, lat, lng));
    }

    /**
     * The fields of setAvatarAndNickname as sent to /member/modify.
     */
    private static Map<String, String> toUserInfoParams(String iconUrl, String nickName, String area, String lat, String lng) {
        // A HashMap accepts null values, so a null argument is stored as a key with a null value
        // rather than left out.
        Map<String, String> params = new HashMap<>();
        params.put("avatar", iconUrl);
        params.put("nickname", nickName);
        params.put("area", area);
        params.put("lat", lat);
        params.put("lng", lng);
        return params;
    }

    @Override
    public void getYYAuthCode() {
        // Passes the device token that OSUtil derives from the application context.
        request = QkdApi.getAccountApi().getYyAuthCode(OSUtil.getToken(ContextUtil.getContext()));
    }

    @Override
    public void getWxAuthParams() {
        // Reads the WeChat access token and open id saved in SpUtil. When either was never saved,
        // an empty string goes out in its place.
        request = QkdApi.getAccountApi().getWxMemberInfo(SpUtil.getData("key_wx_access_token", ""), SpUtil.getData("key_wx_openid", ""));
    }

    @Override
    public void loginWithPassword(String mobileNo, String passWord) {
        // Reuses the SMS login call: the password goes in the captcha position, the WeChat code is
        // empty and the type is fixed to IAccountApi.TYPE_PHONE.
        request = QkdApi.getAccountApi().loginToServer(mobileNo, passWord, "", IAccountApi.TYPE_PHONE);
    }

    @Override
    public void uploadAvatar(File file) {
        request = QkdApi.getAccountApi().uploadAvatar(file);
    }

    @Override
    public void modifyUserInfo(Map<String, String> params) {
        // Sends the caller's map as given, so the caller chooses the keys; setAvatarAndNickname
        // builds its own map for the same call.
        request = QkdApi.getAccountApi().submitUserInfo(params);
    }

    @Override
    public void bindYYUser(String type, String avatar, String token, String nickname) {
        // Arguments are reordered for the API: token first, then type, then nickname.
        request = QkdApi.getAccountApi().bindYyUser(token, type, nickname);
    }

    @Override
    public void getYYUserinfo(String token, String openId) {
        request = QkdApi.getAccountApi().getYyUserInfo(token, openId);
    }

    @Override
    public void refreshAccount() {
        // Issues the same member info request as loadMemberInfo, so its reply reaches the view
        // through the same callbacks.
        request = QkdApi.getAccountApi().getMemberInfo();
    }

    @Override
    public void unbindWx(String userId) {
        request = QkdApi.getAccountApi().unbindWechat();
    }

    @Override
    public void changeBindZfb(String oldAlipayId, String newAlipayId, String accountName) {
        request = QkdApi.getAccountApi().changeAlipayBind(newAlipayId, accountName);
    }

    @Override
    public void getZfbAuthParams(String redirectUrl) {
        request = QkdApi.getAccountApi().getAlipayParams(redirectUrl);
    }

    @Override
    public void getYYToken(String code, String state) {
        request = QkdApi.getAccountApi().getYyToken(code);
    }

    /**
     * The lifecycle annotation lets a lifecycle owner that observes this presenter trigger it on
     * destroy. The body only defers to BasePresenter.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * POSTING mode runs this on whatever thread posted the event, so the view callbacks below run
     * on that thread too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountEvent event) {
        IAccountView view = getView();
        // Drops the event when the view is gone, when no request was started, or when the event
        // answers a different request. That covers a stale reply to an earlier call whose handle a
        // newer call replaced.
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        // Each case casts event.data to the class that type carries, so data of another class
        // would throw ClassCastException. Failure callbacks receive the event's code and msg, not
        // fields from the response.
        switch (event.type) {
            // Types 40 and 39 both carry MemberInfoResponse but go to the guest and member
            // callbacks respectively. On success only the inner data is passed on.
            case 40:
                MemberInfoResponse response = (MemberInfoResponse) event.data;
                if (response == null || !response.success()) {
                    view.getGuestInfoFailed(event.code, event.msg);
                } else {
                    view.getGuestInfoSuccess(response.getData());
                }
                break;
            case 31:
                Response bindAlipayResponse = (Response) event.data;
                if (bindAlipayResponse != null && bindAlipayResponse.success()) {
                    view.bindZfbSuccess(bindAlipayResponse);
                } else {
                    view.bindZfbFailed(event.code, event.msg);
                }
                break;
            case 34:
                Response unbindAlipayResponse = (Response) event.data;
                if (unbindAlipayResponse != null && unbindAlipayResponse.success()) {
                    view.unbindZfbSuccess(unbindAlipayResponse);
                } else {
                    view.unbindZfbFailed(event.code, event.msg);
                }
                break;
            // Two event types share the login handling. A successful response with null data still
            // counts as a failure, so loginSuccess never receives null.
            case 7:
            case 30:
                LoginResponse loginResponse = (LoginResponse) event.data;
                if (loginResponse == null || !loginResponse.success() || loginResponse.getData() == null) {
                    view.loginFailed(event.code, event.msg);
                } else {
                    view.loginSuccess(loginResponse.getData());
                }
                break;
            case 33:
                StringResponse stringResponse = (StringResponse) event.data;
                if (stringResponse != null && stringResponse.success()) {
                    view.getZfbAuthParamsSuccess(stringResponse);
                } else {
                    view.getZfbAuthParamsFailed(event.code, event.msg);
                }
                break;
            case 46:
                CaptchaResponse captchaResponse = (CaptchaResponse) event.data;
                if (captchaResponse == null || !captchaResponse.success()) {
                    view.getImageCodeFailed(event.code, event.msg);
                } else {
                    view.getImageCodeSuccess(captchaResponse.getData());
                }
                break;
            case 44:
                Response response1 = (Response) event.data;
                if (response1 == null || !response1.success()) {
                    view.bindMobileFailed(event.code, event.msg);
                } else {
                    view.bindMobileSuccess(response1);
                }
                break;
            case 43:
                Response response2 = (Response) event.data;
                if (response2 == null || !response2.success()) {
                    view.getSmsCaptchaFailed(event.code, event.msg);
                    // Both outcomes are written at error level to the Android log and to SLog
                    // under the tag smsCaptcha. The success line prints the response's toString.
                    Log.e("smsCaptcha", "getSmsCaptchaFailed  errorMsg= " + event.msg + ", errorCode =" + event.code);
                    SLog.e("smsCaptcha", "getSmsCaptchaFailed  errorMsg= " + event.msg + ", errorCode =" + event.code);
                } else {
                    view.getSmsCaptchaSuccess(response2);
                    Log.e("smsCaptcha", "getSmsCaptchaSuccess = " + response2);
                    SLog.e("smsCaptcha", "getSmsCaptchaSuccess = " + response2);
                }
                break;
            case 51:
                Response response3 = (Response) event.data;
                if (response3 == null || !response3.success()) {
                    view.setAvatarAndNicknameFailed(event.code, event.msg);
                } else {
                    view.setAvatarAndNicknameSuccess(response3);
                }
                break;
            case 39:
                MemberInfoResponse response4 = (MemberInfoResponse) event.data;
                if (response4 == null || !response4.success()) {
                    view.getMemberInfoFailed(event.code, event.msg);
                } else {
                    view.getMemberInfoSuccess(response4.getData());
                }
                break;
            case 47:
                YYAuthCodeResponse yyAuthCodeResponse = (YYAuthCodeResponse) event.data;
                if (yyAuthCodeResponse != null && yyAuthCodeResponse.success()) {
                    view.getYYAuthCodeSuccess(yyAuthCodeResponse.getData());
                } else {
                    view.getYYAuthCodeFailed(event.code, event.msg);
                }
                break;
            case 48:
                // The data is cast to YYAuthCodeResponse, the same class as type 47, and on
                // success the view receives no payload.
                YYAuthCodeResponse bindYYUserResponse = (YYAuthCodeResponse) event.data;
                if (bindYYUserResponse != null && bindYYUserResponse.success()) {
                    view.bindYYUserSuccess();
                } else {
                    view.bindYYUserFailed(event.code, event.msg);
                }
                break;
            case 50:
                Response yyUserInfoResponse = (Response) event.data;
                if (yyUserInfoResponse != null && yyUserInfoResponse.success()) {
                    view.getYYUserinfoSuccess(yyUserInfoResponse);
                } else {
                    view.getYYUserinfoFailed(event.code, event.msg);
                }
                break;
            case 49:
                YYTokenResponse yyTokenResponse = (YYTokenResponse) event.data;
                if (yyTokenResponse != null && yyTokenResponse.success()) {
                    view.getYYTokenSuccess(yyTokenResponse.getData());
                } else {
                    view.getYYTokenFailed(event.code, event.msg);
                }
                break;
            case 32:
                Response changeAlipayResponse = (Response) event.data;
                if (changeAlipayResponse != null && changeAlipayResponse.success()) {
                    view.changeBindZfbSuccess(changeAlipayResponse);
                } else {
                    view.changeBindZfbFailed(event.code, event.msg);
                }
                break;
            case 38:
                // Types 38 and 37 test only for non-null data and never call success(), so any
                // non-null entity goes to the success callback.
                WXAuthEntity wxAuthEntity = (WXAuthEntity) event.data;
                if (wxAuthEntity != null) {
                    view.loginByWxSuccess(wxAuthEntity);
                } else {
                    view.loginByWxFailed(event.code, event.msg);
                }
                break;
            case 35:
                Response bindWxResponse = (Response) event.data;
                if (bindWxResponse != null && bindWxResponse.success()) {
                    view.bindWxSuccess(bindWxResponse);
                } else {
                    view.bindWxFailed(event.code, event.msg);
                }
                break;
            case 36:
                Response unBindWxResponse = (Response) event.data;
                if (unBindWxResponse != null && unBindWxResponse.success()) {
                    view.unbindWxSuccess(unBindWxResponse);
                } else {
                    view.unbindWxFailed(event.code, event.msg);
                }
                break;
            case 37:
                WXMemberInfoModel wxMemberInfoModel = (WXMemberInfoModel) event.data;
                if (wxMemberInfoModel != null) {
                    view.getWxAuthParamsSuccess(wxMemberInfoModel);
                } else {
                    view.getWxAuthParamsFailed(event.code, event.msg);
                }
                break;
            case 42:
                UploadAvatarResponse uploadAvatarResponse = (UploadAvatarResponse) event.data;
                if (uploadAvatarResponse != null && uploadAvatarResponse.success()) {
                    view.uploadAvatarSuccess(uploadAvatarResponse.getData());
                } else {
                    view.uploadAvatarFailed(event.code, event.msg);
                }
                break;
            case 41:
                Response modifyResponse = (Response) event.data;
                if (modifyResponse != null && modifyResponse.success()) {
                    view.modifyUserInfoSuccess(modifyResponse);
                } else {
                    view.modifyUserInfoFailed(event.code, event.msg);
                }
                break;
            // Any other type is ignored.
            default:
                break;
        }
    }

}
