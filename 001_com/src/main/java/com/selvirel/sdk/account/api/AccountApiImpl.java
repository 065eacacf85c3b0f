/*
 * Wraps the account endpoints (login, logout, Alipay, WeChat and YY binding, member and guest
 * info, avatar upload, captchas and adolescent mode) as asynchronous Retrofit calls whose results
 * come back through the inherited dispatchResponse and dispatchFailure. Each method gets its call
 * from a static AccountService method and enqueues it right away, so nothing waits on the caller's
 * thread. The class declares no fields: each method owns its own EMRequest and call, and the only
 * link between a method and its result is the integer code it dispatches under.
 * updateAdolescentModel differs in that it hands its call to the inherited enqueue helper instead
 * of building the callbacks itself.
 */
package com.selvirel.sdk.account.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.account.model.YYAuthCodeResponse;
import com.selvirel.sdk.account.model.YYTokenResponse;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.renlenor.slog.SLog;

import java.io.File;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request method here follows one pattern: create an EMRequest, build the Retrofit call
 * through AccountService, enqueue it, and return the request with the call attached. Both
 * callbacks report through dispatchResponse or dispatchFailure, keyed by the request's requestId and a
 * per-method action code. All action codes in this class are distinct. Retrofit calls onResponse
 * for any HTTP reply, including error statuses where body() is null. Only transport or conversion
 * failures reach onFailure.
 */
public class AccountApiImpl extends BaseApi implements IAccountApi {
    /**
     * Delegates to the protected createAccountEvent, so a subclass that overrides
     * createAccountEvent changes what this returns without touching createEvent, and the event
     * stays typed as an AccountEvent.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return createAccountEvent();
    }

    /**
     * Returns a fresh AccountEvent on every call, and createEvent hands it back directly.
     */
    protected AccountEvent createAccountEvent() {
        // A new instance is made on every call; nothing here caches or reuses an earlier event.
        return new AccountEvent();
    }

    /**
     * 登录
     * @param account 手机号或邮箱号
     * @param password 密码
     */
    @Override
    public EMRequest loginToServer(String account, String password, String ticket, int requestMode) {
        // Starts at 30, the code used for every requestMode except TYPE_PHONE. For example,
        // requestMode 2 (TYPE_PHONE) becomes 7, while 3 (TYPE_EMAIL) or any other value, such as
        // 0, leaves it at 30.
        int infoType = 30;
        // Logs the account and requestMode. The password and ticket slots hold the literal text
        // *** rather than the argument values.
        SLog.e("--show--", "loginToServer--" + account + ";" + "***" + ";" + "***" + ";" + requestMode);
        SLog.e("--show--", "loginToServer--" + account + ";" + "***" + ";" + "***" + ";" + requestMode);
        // The request is created before the call is enqueued so the anonymous callbacks can close
        // over it and read its requestId when the reply arrives.
        final EMRequest request = new EMRequest();
        if (requestMode == TYPE_PHONE) {
            infoType = 7;
        }
        // requestMode goes to the service unchanged, even though it has already chosen the code.
        // The code mapping above and whatever the service does with the mode are independent of
        // each other.
        Call<LoginResponse> call = AccountService.loginByTelephone(account, password, ticket, requestMode);
        // infoType is assigned in two places, so it is not effectively final and the anonymous
        // Callback cannot capture it. days is the final copy that the callback reads.
        final int days = infoType;
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // On a non-success HTTP status body() is null, and dispatchResponse receives that
                // null.
                dispatchResponse(request.requestId, days, response.body());
                // The ternary checks for a null body before calling getMessage and getCode,
                // because an error status delivers a null body and dereferencing it here would
                // throw inside the callback.
                SLog.e("--show--", "loginToServer--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
                SLog.e("--show--", "loginToServer--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A failure is reported under the same code as a success (30 or 7), so listeners
                // tell the two apart by which dispatch method fires, not by the code.
                dispatchFailure(request.requestId, days);
                // If the Throwable has no message, getMessage returns null and the concatenation
                // writes the text null.
                SLog.e("--show--", "loginToServer--onFailure" + t.getMessage());
                SLog.e("--show--", "loginToServer--onFailure" + t.getMessage());
            }
        });
        // attachCall receives the call only after enqueue has been issued, and its result is what
        // the caller gets back.
        return request.attachCall(call);
    }

    /**
     * 登出
     * @return EMRequest
     */
    @Override
    public EMRequest logout() {
        // Not declared final, but it is never reassigned, so it is effectively final and the
        // callback can capture it. A second assignment anywhere in the method would stop the
        // anonymous class from compiling.
        int action = 22;
        final EMRequest request = new EMRequest();
        Call<com.selvirel.sdk.Response> call = AccountService.logout();
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // An error status still dispatches under 22, with a null body in place of a parsed
                // Response.
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 绑定支付宝
     * @return EMRequest
     */
    @Override
    public EMRequest bindAlipay(String source, String code) {
        // Action 31. source and code are passed to the service without checks here.
        int action = 31;
        final EMRequest request = new EMRequest();
        // Codes 31 to 34 cover the Alipay bind, rebind, parameter and unbind calls, and 35 to 38
        // the WeChat ones, so results can be grouped by range.
        Call<com.selvirel.sdk.Response> call = AccountService.bindAlipay(source, code);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 切换支付宝绑定
     * @return EMRequest
     */
    @Override
    public EMRequest changeAlipayBind(String source, String code) {
        // Action 32. source and code go to the service unchanged.
        int action = 32;
        final EMRequest request = new EMRequest();
        // Takes the same arguments as bindAlipay and differs only in the service method and code
        // 32, so the code is all that separates a rebind reply from a bind reply.
        Call<com.selvirel.sdk.Response> call = AccountService.changeAlipayBind(source, code);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取支付宝授权参数
     * @return EMRequest
     */
    @Override
    public EMRequest getAlipayParams(String source) {
        int action = 33;
        final EMRequest request = new EMRequest();
        // The reply is parsed as StringResponse rather than the generic Response used by the bind
        // calls, so listeners for code 33 receive a different body type.
        Call<StringResponse> call = AccountService.getAlipayParams(source);
        call.enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取微信用户信息
     * @return EMRequest
     */
    @Override
    public EMRequest getWxMemberInfo(String accessToken, String openId) {
        int action = 37;
        final EMRequest request = new EMRequest();
        // The service method is getWxUserInfo, and its reply is parsed as WXMemberInfoModel and
        // dispatched under 37.
        Call<WXMemberInfoModel> call = AccountService.getWxUserInfo(accessToken, openId);
        call.enqueue(new Callback<WXMemberInfoModel>() {
            @Override
            public void onResponse(Call<WXMemberInfoModel> call, Response<WXMemberInfoModel> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<WXMemberInfoModel> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取授权
     * @return EMRequest
     */
    @Override
    public EMRequest getWxAuth(String appId, String secret, String code, String grantType){
        int action = 38;
        final EMRequest request = new EMRequest();

        // The arguments are passed as appId, code, secret, grantType, which is not the order of
        // this method's parameters (secret comes before code there). Keep this order in step with
        // getWxAccessToken's signature when editing either one.
        Call<WXAuthEntity> call = AccountService.getWxAccessToken(appId, code, secret, grantType);
        call.enqueue(new Callback<WXAuthEntity>() {
            @Override
            public void onResponse(Call<WXAuthEntity> call, Response<WXAuthEntity> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<WXAuthEntity> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });

        return request.attachCall(call);
    }

    /**
     * 获取用户信息
     * @return EMRequest
     */
    @Override
    public EMRequest getMemberInfo() {
        // Action 39. getGuestInfo parses the same MemberInfoResponse type but reports under code 40,
        // so only the code separates the two results.
        int action = 39;
        final EMRequest request = new EMRequest();
        Call<MemberInfoResponse> call = AccountService.getMemberInfo();
        call.enqueue(new Callback<MemberInfoResponse>() {
            @Override
            public void onResponse(Call<MemberInfoResponse> call, Response<MemberInfoResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<MemberInfoResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取游客信息
     * @return EMRequest
     */
    @Override
    public EMRequest getGuestInfo() {
        int action = 40;
        final EMRequest request = new EMRequest();
        // The flow is the same as getMemberInfo. Only the service method and code 40 differ, and
        // no credentials are passed from here.
        Call<MemberInfoResponse> call = AccountService.getGuestInfo();
        call.enqueue(new Callback<MemberInfoResponse>() {
            @Override
            public void onResponse(Call<MemberInfoResponse> call, Response<MemberInfoResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<MemberInfoResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 绑定微信账号
     * @return EMRequest
     */
    @Override
    public EMRequest bindWechat(String weixinCode, String appId, String openId, String unionId, String source) {
        // Action 35. All five binding fields are forwarded as given. This local is declared final,
        // but the others work the same way as long as they are never reassigned.
        final int action = 35;
        final EMRequest request = new EMRequest();
        Call<com.selvirel.sdk.Response> call = AccountService.bindWeixin(weixinCode, appId, openId, unionId, source);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 解绑微信号
     * @return EMRequest
     */
    @Override
    public EMRequest unbindWechat() {
        int action = 36;
        final EMRequest request = new EMRequest();
        // unbindWechat takes no arguments, unlike bindWechat's five, and reports under 36, next to
        // bindWechat's 35.
        Call<com.selvirel.sdk.Response> call = AccountService.unbindWeixin();
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 解绑支付宝
     * @return EMRequest
     */
    @Override
    public EMRequest unbindAlipay() {
        int action = 34;
        final EMRequest request = new EMRequest();
        // Like unbindWechat, this takes no arguments. Code 34 closes the Alipay range 31 to 34.
        Call<com.selvirel.sdk.Response> call = AccountService.unbindAlipay();
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 更新会员信息中的单个字段
     * @return EMRequest
     */
    @Override
    public EMRequest modifyMemberField(String field, String value) {
        // Action 41. field and value are forwarded, and this method never writes them to the log.
        int action = 41;
        final EMRequest request = new EMRequest();
        Call<com.selvirel.sdk.Response> call = AccountService.modifyMemberField(field, value);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 上传头像
     * @param file File
     * @return EMRequest
     */
    @Override
    public EMRequest uploadAvatar(File file) {
        int action = 42;
        final EMRequest request = new EMRequest();
        // The file goes to the service as given. This method does no null or existence check, so
        // any such problem shows up only as a failed call or reply.
        Call<UploadAvatarResponse> call = AccountService.uploadAvatar(file);
        call.enqueue(new Callback<UploadAvatarResponse>() {
            @Override
            public void onResponse(Call<UploadAvatarResponse> call, Response<UploadAvatarResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<UploadAvatarResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 提交填写的个人信息
     * @param params Map
     * @return EMRequest
     */
    @Override
    public EMRequest submitUserInfo(Map<String, String> params) {
        // Code 51 sits apart from the member codes 41 and 42. The whole map goes to
        // modifyMemberInfo in one request, whereas modifyMemberField sends a single field and
        // value pair under 41.
        int action = 51;
        final EMRequest request = new EMRequest();
        // An empty map is still sent as a request, because nothing here checks the map's size.
        Call<com.selvirel.sdk.Response> call = AccountService.modifyMemberInfo(params);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取短信验证码
     * @return EMRequest
     */
    @Override
    public EMRequest getSmsCaptcha(String phone, String type, String geeTestResult, String geeSecurityValidate) {
        // Declared final like the later captcha and YY codes, although effectively final would be
        // enough for the callback to capture it.
        final int action = 43;
        // Writes phone, type and both verification values to the log as given, before the request
        // object exists.
        SLog.e("--show--", "getSmsCaptcha--" + phone + ";" + type + ";" + geeTestResult + ";" + geeSecurityValidate);
        SLog.e("--show--", "getSmsCaptcha--" + phone + ";" + type + ";" + geeTestResult + ";" + geeSecurityValidate);
        final EMRequest request = new EMRequest();
        // The four arguments reach the service in the same order as this method's parameters.
        Call<com.selvirel.sdk.Response> call = AccountService.getSmsCaptcha(phone, type, geeTestResult, geeSecurityValidate);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // The reply is parsed as the generic Response, so any result data beyond message
                // and code depends on that type.
                dispatchResponse(request.requestId, action, response.body());
                SLog.e("--show--", "getSmsCaptcha--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
                SLog.e("--show--", "getSmsCaptcha--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
                SLog.e("--show--", "getSmsCaptcha--onFailure" + t.getMessage());
                SLog.e("--show--", "getSmsCaptcha--onFailure" + t.getMessage());
            }
        });
        return request.attachCall(call);
    }

    /**
     * 绑定手机号
     * @return EMRequest
     */
    @Override
    public EMRequest bindTelephone(String phone, String captcha) {
        final int action = 44;
        final EMRequest request = new EMRequest();
        // phone and captcha are forwarded as given. Unlike getSmsCaptcha, this method writes
        // nothing to the log.
        Call<com.selvirel.sdk.Response> call = AccountService.bindTelephone(phone, captcha);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取图片验证码
     * @return EMRequest
     */
    @Override
    public EMRequest getImageCode() {
        final int action = 46;
        // Takes no arguments, so the log line is only a marker that the request started.
        SLog.e("--show--", "getImageCode--");
        SLog.e("--show--", "getImageCode--");
        final EMRequest request = new EMRequest();
        // The reply is parsed as CaptchaResponse under code 46. The generic logging below works
        // because CaptchaResponse also offers getMessage and getCode.
        Call<CaptchaResponse> call = AccountService.getImgCaptcha();
        call.enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
                SLog.e("--show--", "getImageCode--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
                SLog.e("--show--", "getImageCode--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
                SLog.e("--show--", "getImageCode--onFailure" + t.getMessage());
                SLog.e("--show--", "getImageCode--onFailure" + t.getMessage());
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取友友授权码
     * @return EMRequest
     */
    @Override
    public EMRequest getYyAuthCode(String mPassPort) {
        int action = 47;
        // mPassPort is written to the log unmasked and then passed to the service as the only
        // argument.
        SLog.e("--show--", "getYYAuthCode--" + mPassPort);
        SLog.e("--show--", "getYYAuthCode--" + mPassPort);
        final EMRequest request = new EMRequest();
        Call<YYAuthCodeResponse> call = AccountService.getYyAuthCode(mPassPort);
        call.enqueue(new Callback<YYAuthCodeResponse>() {
            @Override
            public void onResponse(Call<YYAuthCodeResponse> call, Response<YYAuthCodeResponse> response) {
                // Error statuses dispatch a null YYAuthCodeResponse under 47 before the log lines
                // read the same body.
                dispatchResponse(request.requestId, action, response.body());
                SLog.e("--show--", "getYYAuthCode--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
                SLog.e("--show--", "getYYAuthCode--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
            }

            @Override
            public void onFailure(Call<YYAuthCodeResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
                SLog.e("--show--", "getYYAuthCode--onFailure" + t.getMessage());
                SLog.e("--show--", "getYYAuthCode--onFailure" + t.getMessage());
            }
        });
        return request.attachCall(call);
    }

    /**
     * 通过友友授权码获取Token
     * @param ticket String
     * @return EMRequest
     */
    @Override
    public EMRequest getYyToken(String ticket) {
        final int action = 49;
        final EMRequest request = new EMRequest();
        // Code 49 is numbered after bindYyUser's 48, so the YY codes do not follow the order the
        // methods appear in.
        Call<YYTokenResponse> call = AccountService.getYyToken(ticket);
        call.enqueue(new Callback<YYTokenResponse>() {
            @Override
            public void onResponse(Call<YYTokenResponse> call, Response<YYTokenResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<YYTokenResponse> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 获取友友用户信息
     * @param accessToken String
     * @return EMRequest
     */
    @Override
    public EMRequest getYyUserInfo(String accessToken, String openId) {
        // Action 50. accessToken and openId are forwarded in that order.
        final int action = 50;
        final EMRequest request = new EMRequest();
        // Unlike the other YY calls, this reply is parsed as the generic Response rather than a
        // YY-specific model.
        Call<com.selvirel.sdk.Response> call = AccountService.getYyUserInfo(accessToken, openId);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                dispatchResponse(request.requestId, action, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                dispatchFailure(request.requestId, action);
            }
        });
        return request.attachCall(call);
    }

    /**
     * 绑定友友账号
     * @param mPassPort String
     * @param tokenId String
     * @return EMRequest
     */
    @Override
    public EMRequest bindYyUser(String mPassPort, String tokenId, String userPhone) {
        final int action = 48;
        // Logs mPassPort and userPhone, with the literal text *** in place of tokenId.
        SLog.e("--show--", "bindYYUser--" + mPassPort + ";" + "***" + ";" + userPhone);
        SLog.e("--show--", "bindYYUser--" + mPassPort + ";" + "***" + ";" + userPhone);
        final EMRequest request = new EMRequest();
        // The reply uses YYAuthCodeResponse, the same type as getYyAuthCode, so only codes 47 and
        // 48 separate the two results for a listener.
        Call<YYAuthCodeResponse> call = AccountService.bindYyUser(mPassPort, tokenId, userPhone);
        call.enqueue(new Callback<YYAuthCodeResponse>() {
            @Override
            public void onResponse(Call<YYAuthCodeResponse> call, Response<YYAuthCodeResponse> response) {
                dispatchResponse(request.requestId, action, response.body());
                SLog.e("--show--", "bindYYUser--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
                SLog.e("--show--", "bindYYUser--onResponse;" + response.message() + ";" + response.code() + ";" + (response.body() == null ? "null" : response.body().getMessage() + response.body().getCode()));
            }

            @Override
            public void onFailure(Call<YYAuthCodeResponse> call, Throwable t) {
                // As in every method here, the failure is dispatched under the same code as a
                // reply, here 48, and the log lines that follow never affect what listeners
                // receive.
                dispatchFailure(request.requestId, action);
                SLog.e("--show--", "bindYYUser--onFailure" + t.getMessage());
                SLog.e("--show--", "bindYYUser--onFailure" + t.getMessage());
            }
        });
        return request.attachCall(call);
    }

    /**
     * 青少年模式开关
     * @return EMRequest
     */
    @Override
    public EMRequest updateAdolescentModel(boolean isOpen) {
        // Action 52.
        return enqueue(AccountService.updateAdolescentModel(isOpen), 52, null);
    }
}
