package com.selvirel.sdk.account.api;

import com.selvirel.sdk.network.EMRequest;

import java.io.File;
import java.util.Map;

/**
 * 账户相关操作有关接口
 */
public interface IAccountApi {

    /**
     * These are the values for loginToServer's requestMode. In AccountApiImpl only TYPE_PHONE
     * changes the action code, to 7 instead of 30. TYPE_EMAIL and any other value keep the
     * default.
     */
    int TYPE_PHONE = 2;
    /**
     * AccountApiImpl never compares against this value. It is forwarded to AccountService
     * unchanged, like any other mode.
     */
    int TYPE_EMAIL = 3;

    /**
     * 登录
     * @param account 手机号或邮箱号
     * @param password 密码
     */
    EMRequest loginToServer(String account, String password, String ticket, int requestMode);

    /**
     * 登出
     * @return EMRequest
     */
    EMRequest logout();

    /**
     * 绑定支付宝
     */
    EMRequest bindAlipay(String source, String code);

    /**
     * 切换支付宝绑定
     */
    EMRequest changeAlipayBind(String source, String code);

    /**
     * 获取支付宝授权参数
     * @param source String
     * @return EMRequest
     */
    EMRequest getAlipayParams(String source);

    /**
     * 获取微信用户信息
     * @return EMRequest
     */
    EMRequest getWxMemberInfo(String accessToken, String openId);

    /**
     * 获取授权
     * @return EMRequest
     */
    EMRequest getWxAuth(String appId, String secret, String code, String grantType);

    /**
     * 获取用户信息
     * @return EMRequest
     */
    EMRequest getMemberInfo();

    /**
     * 获取游客信息
     * @return EMRequest
     */
    EMRequest getGuestInfo();

    /**
     * 绑定微信账号
     * @return EMRequest
     */
    EMRequest bindWechat(String weixinCode, String appId, String openId, String unionId, String source);

    /**
     * 解绑微信账号
     * @return EMRequest
     */
    EMRequest unbindWechat();

    /**
     * 解绑支付宝
     * @return EMRequest
     */
    EMRequest unbindAlipay();

    /**
     * 更新会员信息中的单个字段
     * @return EMRequest
     */
    EMRequest modifyMemberField(String field, String value);

    /**
     * 上传头像
     * @param file File
     * @return EMRequest
     */
    EMRequest uploadAvatar(File file);

    /**
     * 提交填写的个人信息
     * @param params Map
     * @return EMRequest
     */
    EMRequest submitUserInfo(Map<String, String> params);

    /**
     * 获取短信验证码
     * @return EMRequest
     */
    EMRequest getSmsCaptcha(String phone, String type, String geeTestResult, String geeSecurityValidate);

    /**
     * 绑定手机号
     * @return EMRequest
     */
    EMRequest bindTelephone(String phone, String captcha);

    /**
     * 获取图片验证码
     * @return EMRequest
     */
    EMRequest getImageCode();

    /**
     * 获取友友授权码
     * @return EMRequest
     */
    EMRequest getYyAuthCode(String mPassPort);

    /**
     * 通过友友授权码获取Token
     * @param ticket String
     * @return EMRequest
     */
    EMRequest getYyToken(String ticket);

    /**
     * 获取友友用户信息
     */
    EMRequest getYyUserInfo(String accessToken, String openId);

    /**
     * 绑定友友账号
     */
    EMRequest bindYyUser(String mPassPort, String tokenId, String userPhone);

    /**
     * 青少年模式开关 (code 52)
     * @param isOpen true when adolescent mode was turned on
     * @return EMRequest
     */
    EMRequest updateAdolescentModel(boolean isOpen);
}
