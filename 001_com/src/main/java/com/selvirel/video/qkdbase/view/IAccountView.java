/*
 * Declares the callbacks an account view receives, one pair per operation: a Success method,
 * usually carrying a result model or a Response, and a Failed method carrying an int code and a
 * message. An implementer must supply all of them; AccountViewWrapper gives empty bodies so
 * callers can override a subset.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaModel;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.account.model.YYAuthCode;
import com.selvirel.sdk.account.model.YyToken;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

public interface IAccountView {
    /**
     * Success hands over a UserModel; its failure twin follows the shared code-and-message shape.
     */
    void loginSuccess(UserModel userModel);

    void loginFailed(int code, String message);

    /**
     * One of two success callbacks with no argument; the other is bindYYUserSuccess.
     */
    void logoutSuccess();

    void logoutFailed(int code, String message);

    void bindZfbSuccess(Response response);

    void bindZfbFailed(int code, String message);

    void changeBindZfbSuccess(Response response);

    void changeBindZfbFailed(int code, String message);

    /**
     * Gets a StringResponse rather than a plain Response, unlike the bind and unbind successes.
     */
    void getZfbAuthParamsSuccess(StringResponse authParams);

    void getZfbAuthParamsFailed(int code, String message);

    void getWxAuthParamsSuccess(WXMemberInfoModel model);

    void getWxAuthParamsFailed(int code, String message);

    void loginByWxSuccess(WXAuthEntity authEntity);

    void loginByWxFailed(int code, String message);

    void getMemberInfoSuccess(MemberInfo memberInfo);

    void getMemberInfoFailed(int code, String message);

    /**
     * Takes the same MemberInfo type as getMemberInfoSuccess, so one model serves both lookups.
     */
    void getGuestInfoSuccess(MemberInfo memberInfo);

    void getGuestInfoFailed(int code, String message);

    void bindWxSuccess(Response response);

    void bindWxFailed(int code, String message);

    void unbindWxSuccess(Response response);

    void unbindWxFailed(int code, String message);

    void unbindZfbSuccess(Response response);

    void unbindZfbFailed(int code, String message);

    void modifyUserInfoSuccess(Response response);

    void modifyUserInfoFailed(int code, String message);

    void uploadAvatarSuccess(UploadImageModel imageModel);

    void uploadAvatarFailed(int code, String message);

    void setAvatarAndNicknameSuccess(Response response);

    void setAvatarAndNicknameFailed(int code, String message);

    void getSmsCaptchaSuccess(Response response);

    void getSmsCaptchaFailed(int code, String message);

    void bindMobileSuccess(Response response);

    void bindMobileFailed(int code, String message);

    /**
     * Delivers a CaptchaModel, while getSmsCaptchaSuccess gets only a generic Response.
     */
    void getImageCodeSuccess(CaptchaModel captchaModel);

    void getImageCodeFailed(int code, String message);

    void getYYAuthCodeSuccess(YYAuthCode data);

    void getYYAuthCodeFailed(int code, String message);

    void bindYYUserSuccess();

    void bindYYUserFailed(int code, String message);

    void getYYTokenSuccess(YyToken token);

    void getYYTokenFailed(int code, String message);

    /**
     * Receives a generic Response, unlike getYYTokenSuccess and getYYAuthCodeSuccess, which get
     * typed models.
     */
    void getYYUserinfoSuccess(Response response);

    void getYYUserinfoFailed(int code, String message);
}
