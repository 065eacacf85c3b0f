/*
 * Declares the Retrofit routes that AccountService calls, and Retrofit builds the implementation
 * at runtime from these annotations. Every method takes the host as an encoded path segment placed
 * before a fixed route, and takes all parameters through a query map. Even POST requests therefore
 * carry their data in the URL rather than a form body. Only uploadAvatar adds a body, a multipart
 * file part. Each method returns a Call that does nothing until executed or enqueued.
 */
package com.selvirel.sdk.account.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.account.model.YYAuthCodeResponse;
import com.selvirel.sdk.account.model.YYTokenResponse;
import com.selvirel.sdk.user.model.MemberInfoResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The interface fixes no host; AccountService chooses it per method: apiBaseUrl for member,
 * Alipay, captcha, upload and YY bind routes, wxApiHost for the two sns routes, and passportHost
 * for the oauth2 and userinfo routes.
 */
public interface IAccountService {

    /**
     * encoded = true makes Retrofit insert the endpoint value without percent-encoding, so slashes
     * in a host string stay intact. Each query map entry becomes a name=value query parameter with
     * its value converted to a string, and a null key or value makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @POST("{endpoint}/member/strictLogin")
    Call<LoginResponse> strictLogin(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    @Multipart
    @POST("{endpoint}/upload/uploadFile")
    Call<UploadAvatarResponse> uploadAvatar(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap,
            @Part MultipartBody.Part file);

    /**
     * Uses GET where strictLogin uses POST; since parameters travel in the query either way, only
     * the HTTP method the server sees differs.
     */
    @GET("{endpoint}/member/logout")
    Call<Response> logout(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 绑定阿里
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/zfbauth/bind")
    Call<Response> bindAlipay(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 解绑阿里
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/zfbauth/unBind")
    Call<Response> unbindAlipay(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 绑定微信
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/member/bindWx")
    Call<Response> bindWeixin(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 解绑微信
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/member/unbindWx")
    Call<Response> unbindWeixin(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 切换阿里绑定
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/zfbauth/changeBind")
    Call<Response> changeAlipayBind(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取阿里authinfo
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/zfbauth/params")
    Call<StringResponse> getAlipayParams(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);


    /**
     * 获取微信用户信息
     *
     * @param endpoint 域名
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/sns/userinfo")
    Call<WXMemberInfoModel> getWxUserInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取微信用户的access_token
     *
     * @param endpoint
     * @param dataMap
     * @return Call<WXAuthEntity>
     */
    @GET("{endpoint}/sns/oauth2/access_token")
    Call<WXAuthEntity> getWxAccessToken(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取会员信息
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/member/getMemberInfo")
    Call<MemberInfoResponse> getMemberInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取游客信息
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/member/getGuestInfo")
    Call<MemberInfoResponse> getGuestInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 修改用户信息
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/member/modify")
    Call<Response> modifyMemberInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取短信验证码
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/captcha/getSmsCaptcha")
    Call<Response> getSmsCaptcha(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 绑定手机号
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/memberoauth/bindTelByMember")
    Call<Response> bindTelephone(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取图片验证码
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/captcha/getImgCaptcha")
    Call<CaptchaResponse> getImgCaptcha(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 拉起yy授权
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/oauth2/auth")
    Call<YYAuthCodeResponse> getYyAuthCode(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 获取yy token
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/oauth2/token")
    Call<YYTokenResponse> getYyToken(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);


    /**
     * 获取yy用户信息
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @GET("{endpoint}/userinfo")
    Call<Response> getYyUserInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

    /**
     * 绑定yy
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/yyapi/user/bind")
    Call<YYAuthCodeResponse> bindYyUser(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);


    /**
     * 青少年模式开关
     *
     * @param endpoint
     * @param dataMap
     * @return
     */
    @POST("{endpoint}/member/updateAdolescentModel")
    Call<Response> updateAdolescentModel(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> dataMap);

}
