/*
 * Builds Retrofit calls for account operations: phone login and logout, Alipay, WeChat and YY
 * binding, member and guest info, captchas, avatar upload and the adolescent-mode switch. Most
 * methods start from buildCommonParams, add their own keys, pass the map through an inherited
 * transformation, and hand the result with a host from UrlConstants to the matching
 * IAccountService method. Every method reaches the network through the single proxy in
 * InstanceHolder. Nothing is sent here: the caller must execute or enqueue the returned Call.
 */
package com.selvirel.sdk.account.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.account.model.YYAuthCodeResponse;
import com.selvirel.sdk.account.model.YYTokenResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.MemberInfoResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AccountService extends BaseQkdHttpService {

    private static final String PARAM_TELEPHONE = "telephone";
    private static final String PARAM_CAPTCHA = "captcha";
    private static final String PARAM_WEIXIN_CODE = "weixin_code";
    private static final String PARAM_STRICT_LOGIN_TYPE = "strict_login_type";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_OPENID = "openid";
    private static final String PARAM_APPID = "appid";
    private static final String PARAM_SECRET = "secret";
    private static final String PARAM_GRANT_TYPE = "grant_type";
    /**
     * Same key string as PARAM_YY_APP_ID, so both constants address one map entry; a map given
     * both would keep only the value put last.
     */
    private static final String PARAM_APP_ID = "app_id";
    /**
     * Spelled with an underscore, unlike PARAM_OPENID: bindWeixin and getYyUserInfo send open_id
     * while getWxUserInfo sends openid.
     */
    private static final String PARAM_OPEN_ID = "open_id";
    private static final String PARAM_UNION_ID = "union_id";
    private static final String PARAM_UPLOAD_FILE = "uploadFile";
    private static final String PARAM_USE_WAY = "use_way";
    private static final String PARAM_IMG_CAPTCHA_ID = "img_captcha_id";
    private static final String PARAM_IMG_CAPTCHA = "img_captcha";
    private static final String PARAM_RESPONSE_TYPE = "response_type";
    private static final String PARAM_YY_APP_ID = "app_id";
    private static final String PARAM_SCOPE = "scope";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_YYUID = "yyuid";
    private static final String PARAM_TICKET = "ticket";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_IS_OPEN = "is_open";


    /**
     * Holds the Retrofit-generated proxy. The JVM initialises this nested class, and so calls
     * create, only when service is first read, and class initialisation runs once even if several
     * threads make their first call together.
     */
    private static class InstanceHolder {
        private static final IAccountService service = HttpConnector.InstanceHolder.retrofit.create(IAccountService.class);
    }

    /**
     * 登录
     *
     * @param telephone
     * @param captcha
     * @param weixinCode
     * @param strictLoginType
     * @return Call<LoginResponse>
     */
    public static Call<LoginResponse> loginByTelephone(String telephone, String captcha, String weixinCode, int strictLoginType) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_TELEPHONE, telephone);
        commonParams.put(PARAM_CAPTCHA, captcha);
        commonParams.put(PARAM_WEIXIN_CODE, weixinCode);
        // commonParams is a raw Map, so values of mixed types can be stored; strictLoginType is
        // autoboxed to Integer here rather than sent as a string.
        commonParams.put(PARAM_STRICT_LOGIN_TYPE, strictLoginType);
        // All keys must be added before this call, because only the map it returns is passed to
        // the request.
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.strictLogin(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 登出
     *
     * @return Call<Response>
     */
    public static Call<Response> logout() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.logout(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 绑定阿里
     *
     * @param source
     * @param code
     * @return
     */
    public static Call<Response> bindAlipay(String source, String code) {
        Map commonParams = buildCommonParams();
        // bindAlipay and changeAlipayBind put identical keys and differ only in the route they
        // call.
        commonParams.put(PARAM_SOURCE, source);
        commonParams.put(PARAM_CODE, code);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.bindAlipay(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 切换阿里绑定
     *
     * @param source
     * @param code
     * @return
     */
    public static Call<Response> changeAlipayBind(String source, String code) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_SOURCE, source);
        commonParams.put(PARAM_CODE, code);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.changeAlipayBind(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 获取阿里authinfo
     *
     * @param source
     * @return
     */
    public static Call<StringResponse> getAlipayParams(String source) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_SOURCE, source);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.getAlipayParams(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken
     * @param openId
     * @return
     */
    public static Call<WXMemberInfoModel> getWxUserInfo(String accessToken, String openId) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_ACCESS_TOKEN, accessToken);
        commonParams.put(PARAM_OPENID, openId);
        // Unlike the apiBaseUrl calls, this map goes to the WeChat host without
        // applyRequestSecurity, so the query carries the common keys plus access_token and openid
        // as they were put.
        return InstanceHolder.service.getWxUserInfo(UrlConstants.wxApiHost, commonParams);
    }

    /**
     * 获取微信用户的access_token
     *
     * @param appid
     * @param code
     * @param secret
     * @param grantType
     * @return Call<WXAuthEntity>
     */
    public static Call<WXAuthEntity> getWxAccessToken(String appid, String code, String secret, String grantType) {
        // Starts from an empty HashMap rather than buildCommonParams, so the query holds exactly
        // these four keys and none of the common ones.
        Map commonParams = new HashMap();
        commonParams.put(PARAM_APPID, appid);
        commonParams.put(PARAM_CODE, code);
        commonParams.put(PARAM_SECRET, secret);
        commonParams.put(PARAM_GRANT_TYPE, grantType);
        return InstanceHolder.service.getWxAccessToken(UrlConstants.wxApiHost, commonParams);
    }

    /**
     * 获取会员信息
     *
     * @return
     */
    public static Call<MemberInfoResponse> getMemberInfo() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.getMemberInfo(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 获取游客信息
     *
     * @return
     */
    public static Call<MemberInfoResponse> getGuestInfo() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        // Same no-argument flow as getMemberInfo; only the route differs.
        return InstanceHolder.service.getGuestInfo(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 绑定微信
     *
     * @param weixinCode
     * @param appId
     * @param openId
     * @param unionId
     * @param source
     * @return
     */
    public static Call<Response> bindWeixin(String weixinCode, String appId, String openId, String unionId, String source) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_WEIXIN_CODE, weixinCode);
        commonParams.put(PARAM_APP_ID, appId);
        commonParams.put(PARAM_OPEN_ID, openId);
        commonParams.put(PARAM_UNION_ID, unionId);
        commonParams.put(PARAM_SOURCE, source);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.bindWeixin(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 解绑微信
     *
     * @return
     */
    public static Call<Response> unbindWeixin() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.unbindWeixin(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 解绑支付宝
     *
     * @return
     */
    public static Call<Response> unbindAlipay() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.unbindAlipay(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 更新会员信息中的单个字段
     *
     * @param field
     * @param value
     * @return
     */
    public static Call<Response> modifyMemberField(String field, String value) {
        Map commonParams = buildCommonParams();
        // field is used verbatim as a key, so if it equals a key already placed by
        // buildCommonParams it replaces that value.
        commonParams.put(field, value);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.modifyMemberInfo(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 上传头像文件
     *
     * @param file
     * @return
     */
    public static Call<UploadAvatarResponse> uploadAvatar(File file) {
        Map commonParams = buildCommonParams();
        // Uses applySignOrEncrypt with the flags false and true instead of applyRequestSecurity,
        // the same call the three passportHost methods use.
        Map dataMap = applySignOrEncrypt(commonParams, false, true);
        // OkHttp reads the file only when the body is written, so a missing or unreadable file
        // fails when the call runs, not when it is built here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The single file part is named uploadFile and carries the file's own name as its
        // filename, while the common parameters travel separately in the query.
        MultipartBody.Part body = MultipartBody.Part.createFormData(PARAM_UPLOAD_FILE, file.getName(), requestFile);
        return InstanceHolder.service.uploadAvatar(UrlConstants.apiBaseUrl, dataMap, body);
    }

    /**
     * 更新用户信息
     *
     * @param params
     * @return
     */
    public static Call<Response> modifyMemberInfo(Map<String, String> params) {
        Map commonParams = buildCommonParams();
        // Caller entries are copied after the common ones, so a caller key matching a common key
        // overrides it; for example {nickname: a} yields the common keys plus nickname=a. A null
        // params map throws NullPointerException here.
        for (String key : params.keySet()) {
            commonParams.put(key, params.get(key));
        }
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.modifyMemberInfo(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 获取短信验证码
     *
     * @param telephone
     * @param useWay
     * @param imgCaptchaId
     * @param imgCaptcha
     * @return
     */
    public static Call<Response> getSmsCaptcha(String telephone, String useWay, String imgCaptchaId, String imgCaptcha) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_TELEPHONE, telephone);
        commonParams.put(PARAM_USE_WAY, useWay);
        commonParams.put(PARAM_IMG_CAPTCHA_ID, imgCaptchaId);
        commonParams.put(PARAM_IMG_CAPTCHA, imgCaptcha);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.getSmsCaptcha(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 绑定手机号
     *
     * @param telephone
     * @param captcha
     * @return
     */
    public static Call<Response> bindTelephone(String telephone, String captcha) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_TELEPHONE, telephone);
        commonParams.put(PARAM_CAPTCHA, captcha);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.bindTelephone(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 获取图片验证码
     *
     * @return
     */
    public static Call<CaptchaResponse> getImgCaptcha() {
        Map commonParams = buildCommonParams();
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.getImgCaptcha(UrlConstants.apiBaseUrl, dataMap);
    }

    /**
     * 拉起yy授权
     *
     * @param token
     * @return
     */
    public static Call<YYAuthCodeResponse> getYyAuthCode(String token) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_TOKEN, token);
        // Fixed OAuth values are used: response_type is code and scope is base, and the app id
        // comes from UrlConstants rather than from the caller.
        commonParams.put(PARAM_RESPONSE_TYPE, "code");
        commonParams.put(PARAM_YY_APP_ID, UrlConstants.yyAppIdValue);
        commonParams.put(PARAM_SCOPE, "base");
        Map<String, Object> dataMap = applySignOrEncrypt(commonParams, false, true);
        // Sent to passportHost instead of apiBaseUrl, as are getYyToken and getYyUserInfo.
        return InstanceHolder.service.getYyAuthCode(UrlConstants.passportHost, dataMap);
    }

    /**
     * 获取yy token
     *
     * @param code
     * @return
     */
    public static Call<YYTokenResponse> getYyToken(String code) {
        Map commonParams = buildCommonParams();
        // Requests the authorization_code grant, with code as the value to exchange and the app id
        // again taken from UrlConstants.
        commonParams.put(PARAM_GRANT_TYPE, "authorization_code");
        commonParams.put(PARAM_CODE, code);
        commonParams.put(PARAM_YY_APP_ID, UrlConstants.yyAppIdValue);
        commonParams.put("app_secret", "");
        Map<String, Object> dataMap = applySignOrEncrypt(commonParams, false, true);
        return InstanceHolder.service.getYyToken(UrlConstants.passportHost, dataMap);
    }

    /**
     * 获取yy用户信息
     *
     * @param access_token
     * @param open_id
     * @return
     */
    public static Call<Response> getYyUserInfo(String access_token, String open_id) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_ACCESS_TOKEN, access_token);
        // need_phone is stored as a Boolean object in the raw map, whereas is_open below is sent
        // as 1 or 0.
        commonParams.put("need_phone", false);
        commonParams.put(PARAM_OPEN_ID, open_id);
        Map<String, Object> dataMap = applySignOrEncrypt(commonParams, false, true);
        return InstanceHolder.service.getYyUserInfo(UrlConstants.passportHost, dataMap);
    }

    /**
     * 绑定yy
     *
     * @param token
     * @param yyUid
     * @return
     */
    public static Call<YYAuthCodeResponse> bindYyUser(String token, String yyUid, String ticket) {
        Map commonParams = buildCommonParams();
        commonParams.put(PARAM_TOKEN, token);
        commonParams.put(PARAM_YYUID, yyUid);
        commonParams.put(PARAM_TICKET, ticket);
        // Unlike the other YY methods, this one goes to apiBaseUrl and uses applyRequestSecurity.
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.bindYyUser(UrlConstants.apiBaseUrl, dataMap);
    }


    /**
     * 青少年模式开关
     *
     * @param isOpen true when the member turned adolescent mode on
     * @return
     */
    public static Call<Response> updateAdolescentModel(boolean isOpen) {
        Map commonParams = buildCommonParams();
        // Encoded as an integer: true becomes 1 and false becomes 0.
        commonParams.put(PARAM_IS_OPEN, isOpen ? 1 : 0);
        Map<String, Object> dataMap = applyRequestSecurity(commonParams);
        return InstanceHolder.service.updateAdolescentModel(UrlConstants.apiBaseUrl, dataMap);
    }

}
