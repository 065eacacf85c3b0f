package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.io.File;
import java.util.Map;

/**
 * Each call starts a request; its result comes back later through the view's success or failure
 * callbacks, not as a return value.
 */
public interface IAccountPresenter extends IBasePresenter {

    /**
     * The image captcha key and value go with the mobile number. The int type is passed to the
     * account API as given.
     */
    void getSmsCaptcha(String mobileNo, String imageCaptchaKey, String imageCaptcha, int type);

    /**
     * Logs in with a phone and its SMS code, or with a WeChat auth code (phone and captcha empty).
     * The int type is passed to the account API as the strict login type.
     */
    void login(String mobileNo, String captcha, String weixinCode, int type);

    void loadGuestInfo();

    void bindZfb(String alipayId, String accountName);

    void unbindZfb(String alipayId, String accountName);

    void changeBindZfb(String oldAlipayId, String newAlipayId, String accountName);

    void getZfbAuthParams(String redirectUrl);

    void loginByWx(String code);

    void bindWx(String openId, String alliance_id);

    void getWxAuthParams();

    void bindMobile(String mobile, String smsCaptcha, String imageCaptcha, String imageCaptchaKey);

    void loadMemberInfo();

    void getImageCode();

    void setAvatarAndNickname(String iconUrl, String nickName, String area, String lat, String lng);

    void getYYAuthCode();

    void loginWithPassword(String mobileNo, String passWord);

    void uploadAvatar(File file);

    void modifyUserInfo(Map<String, String> params);

    void bindYYUser(String type, String avatar, String token, String nickname);

    void getYYUserinfo(String token, String openId);

    void refreshAccount();

    void unbindWx(String userId);

    void getYYToken(String code, String state);

}
