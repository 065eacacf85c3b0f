package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.account.model.CaptchaModel;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

/**
 * Results of the qkduser AccountPresenter calls: one success and one failure callback per call.
 * Failures carry the server's (or the network error's) code and message.
 */
public interface AccountView {

    void loginSuccess(UserModel userModel);

    void loginFailed(int errorCode, String errorMessage);

    void getImageCodeSuccess(CaptchaModel captchaModel);

    void getImageCodeFailed(int errorCode, String errorMessage);

    void bindZfbSuccess(EmptyResponse response);

    void bindZfbFailed(int errorCode, String errorMessage);

    void changeBindZfbSuccess(EmptyResponse response);

    void changeBindZfbFailed(int errorCode, String errorMessage);

    void getZfbAuthParamsSuccess(StringResponse response);

    void getZfbAuthParamsFailed(int errorCode, String errorMessage);

    void unbindZfbSuccess(EmptyResponse response);

    void unbindZfbFailed(int errorCode, String errorMessage);

    void bindWxSuccess(EmptyResponse response);

    void bindWxFailed(int errorCode, String errorMessage);

    void unbindWxSuccess(EmptyResponse response);

    void unbindWxFailed(int errorCode, String errorMessage);

    void getWxAuthParamsSuccess(WXMemberInfoModel memberInfoModel);

    void getWxAuthParamsFailed(int errorCode, String errorMessage);

    void loginByWxSuccess(WXAuthEntity authEntity);

    void loginByWxFailed(int errorCode, String errorMessage);

    void getMemberInfoSuccess(MemberInfo memberInfo);

    void getMemberInfoFailed(int errorCode, String errorMessage);

    void getGuestInfoSuccess(MemberInfo memberInfo);

    void getGuestInfoFailed(int errorCode, String errorMessage);

    void modifyUserInfoSuccess(EmptyResponse response);

    void modifyUserInfoFailed(int errorCode, String errorMessage);

    void uploadAvatarSuccess(UploadImageModel imageModel);

    void uploadAvatarFailed(int errorCode, String errorMessage);

    void getSmsCaptchaSuccess(EmptyResponse response);

    void getSmsCaptchaFailed(int errorCode, String errorMessage);

    void bindMobileSuccess(EmptyResponse response);

    void bindMobileFailed(int errorCode, String errorMessage);
}
