package com.selvirel.sdk;

import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Account calls in the words of the account screens (Alipay/WeChat binding, phone login, profile),
 * each mapped onto the account API; answers arrive as AccountEvents with the account API's codes.
 * Also gives the logged-in member and the random red-wallet open call.
 */
public final class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private IAccountApi api() {
        return QkdApi.getAccountApi();
    }

    /**
     * The logged-in member, or null.
     */
    public UserModel getUser() {
        return AccountUtil.getInstance().getUser();
    }

    /**
     * 拆随机红包 (PlanEvent OPEN_RANDOM)
     */
    public EMRequest requestRandomOpen() {
        return QkdApi.getPlanApi().openRandom();
    }

    /**
     * 手机号 + 短信验证码登录 (code 7)
     */
    public EMRequest loginWithPhone(String phone, String code, String channel, int source) {
        return api().loginToServer(phone, code, "", IAccountApi.TYPE_PHONE);
    }

    public EMRequest getImageCode() {
        return api().getImageCode();
    }

    public EMRequest bindZfb(String from, String info) {
        return api().bindAlipay(from, info);
    }

    public EMRequest changeBindZfb(String from, String info) {
        return api().changeAlipayBind(from, info);
    }

    public EMRequest getZfbAuthParams(String source) {
        return api().getAlipayParams(source);
    }

    public EMRequest unbindZfb(String from, String info) {
        return api().unbindAlipay();
    }

    /**
     * Exchanges the WeChat auth code for an access token (code 38).
     */
    public EMRequest loginByWx(String code, String state, String from) {
        return api().getWxAuth(ThirdKeyUtil.getWxAppId(), ThirdKeyUtil.getSignKey(), code, "authorization_code");
    }

    public EMRequest refreshAccount() {
        return api().getMemberInfo();
    }

    public EMRequest getMemberInfo() {
        return api().getMemberInfo();
    }

    public EMRequest modifyUserInfo(String headImage, String nickName, String signature, String gender, String age) {
        Map<String, String> params = new HashMap<>();
        params.put("avatar", headImage);
        params.put("nickname", nickName);
        params.put("profile", signature);
        params.put("sex", gender);
        params.put("age", age);
        return api().submitUserInfo(params);
    }

    public EMRequest getGuestInfo() {
        return api().getGuestInfo();
    }

    /**
     * SMS code to the logged-in member's phone.
     */
    public EMRequest getSmsCaptcha() {
        UserModel user = getUser();
        return api().getSmsCaptcha(user != null ? user.getTelephone() : "", "", "", "");
    }

    /**
     * SMS code to the given phone (login or binding a new phone); useWay tells the server what
     * the code is for.
     */
    public EMRequest getSmsCaptcha(String phone, int useWay) {
        return api().getSmsCaptcha(phone, String.valueOf(useWay), "", "");
    }

    public EMRequest bindMobile(String mobile, String captcha) {
        return api().bindTelephone(mobile, captcha);
    }

    public EMRequest uploadAvatar(File file) {
        return api().uploadAvatar(file);
    }

    public EMRequest bindWx(String from, String wechatId, String headImage, String extra) {
        return api().bindWechat(wechatId, ThirdKeyUtil.getWxAppId(), headImage, extra, from);
    }

    public EMRequest unbindWx(String from, String info) {
        return api().unbindWechat();
    }

    /**
     * WeChat profile of the stored WeChat login (code 37).
     */
    public EMRequest getWxAuthParams() {
        return api().getWxMemberInfo(SpUtil.getData("key_wx_access_token", ""), SpUtil.getData("key_wx_openid", ""));
    }
}
