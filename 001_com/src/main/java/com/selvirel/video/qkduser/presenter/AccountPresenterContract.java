package com.selvirel.video.qkduser.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.io.File;

/**
 * Account calls of the account screens (phone login, SMS codes, phone/WeChat/Alipay binding,
 * member info, profile). Each call answers later through the matching AccountView callback.
 */
public interface AccountPresenterContract extends IBasePresenter {

    void loginWithPhone(String phone, String code, String channel, int source);

    void getImageCode();

    void bindZfb(String from, String info);

    void changeBindZfb(String from, String info);

    void getZfbAuthParams(String source);

    void unbindZfb(String from, String info);

    void loginByWx(String code, String state, String from);

    void refreshAccount();

    void getMemberInfo();

    void modifyUserInfo(String headImage, String nickName, String signature, String gender, String age);

    void getGuestInfo();

    /**
     * SMS code to the logged-in member's own phone.
     */
    void getSmsCaptcha();

    /**
     * SMS code to the given phone; useWay says what the code is for (login, bind).
     */
    void getSmsCaptcha(String phone, int useWay);

    void bindMobile(String mobile, String captcha);

    void uploadAvatar(File file);

    void bindWx(String from, String wechatId, String headImage, String extra);

    void unbindWx(String from, String info);

    void getWxAuthParams();
}
