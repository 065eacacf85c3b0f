/*
 * Sends account requests through the AccountManager singleton and routes the replies, which arrive
 * as AccountEvent objects, to success or failure callbacks on an AccountView. Each request method
 * stores the EMRequest handle it gets back in one shared field. onAccountEvent acts only on an
 * event whose requestId equals that handle's id, so only the most recent request's reply reaches
 * the view. The event type picks the response class that event.data is cast to and the pair of
 * view callbacks to call; failures pass on the event's own code and message. toEmptyResponse lets
 * several branches accept either an EmptyResponse or a plain Response.
 */
package com.selvirel.video.qkduser.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.AccountManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.presenter.AccountPresenterContract;
import com.selvirel.video.qkduser.view.AccountView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One presenter serves one view; request methods return nothing, and results come back only
 * through onAccountEvent.
 */
public class AccountPresenter extends BasePresenter<AccountView> implements AccountPresenterContract {
    /**
     * Handle of the last request this presenter started. Each new call overwrites it, so a reply
     * to an earlier request that is still pending no longer matches and is dropped in
     * onAccountEvent. It is null until the first request, and every event is ignored until then.
     */
    private EMRequest request;

    public AccountPresenter(AccountView view) {
        super(view);
    }

    @Override
    public void loginWithPhone(String phoneNumber, String code, String channel, int source) {
        // Same pattern in every request method below: start the call and keep its handle so the
        // reply can be matched; nothing is returned to the caller.
        request = AccountManager.getInstance().loginWithPhone(phoneNumber, code, channel, source);
    }

    @Override
    public void getImageCode() {
        request = AccountManager.getInstance().getImageCode();
    }

    @Override
    public void bindZfb(String from, String info) {
        request = AccountManager.getInstance().bindZfb(from, info);
    }

    @Override
    public void changeBindZfb(String from, String info) {
        request = AccountManager.getInstance().changeBindZfb(from, info);
    }

    @Override
    public void getZfbAuthParams(String source) {
        request = AccountManager.getInstance().getZfbAuthParams(source);
    }

    @Override
    public void unbindZfb(String from, String info) {
        request = AccountManager.getInstance().unbindZfb(from, info);
    }

    @Override
    public void loginByWx(String code, String state, String from) {
        request = AccountManager.getInstance().loginByWx(code, state, from);
    }

    @Override
    public void refreshAccount() {
        request = AccountManager.getInstance().refreshAccount();
    }

    @Override
    public void getMemberInfo() {
        request = AccountManager.getInstance().getMemberInfo();
    }

    @Override
    public void modifyUserInfo(String headImage, String nickName, String signature, String gender, String age) {
        request = AccountManager.getInstance().modifyUserInfo(headImage, nickName, signature, gender, age);
    }

    @Override
    public void getGuestInfo() {
        request = AccountManager.getInstance().getGuestInfo();
    }

    @Override
    public void getSmsCaptcha() {
        request = AccountManager.getInstance().getSmsCaptcha();
    }

    @Override
    public void getSmsCaptcha(String phone, int useWay) {
        request = AccountManager.getInstance().getSmsCaptcha(phone, useWay);
    }

    @Override
    public void bindMobile(String mobile, String captcha) {
        request = AccountManager.getInstance().bindMobile(mobile, captcha);
    }

    @Override
    public void uploadAvatar(File file) {
        request = AccountManager.getInstance().uploadAvatar(file);
    }

    @Override
    public void bindWx(String from, String wechatId, String headImage, String extra) {
        request = AccountManager.getInstance().bindWx(from, wechatId, headImage, extra);
    }

    @Override
    public void unbindWx(String from, String info) {
        request = AccountManager.getInstance().unbindWx(from, info);
    }

    @Override
    public void getWxAuthParams() {
        request = AccountManager.getInstance().getWxAuthParams();
    }

    /**
     * Called for each AccountEvent delivered to this subscriber, on the thread that posted it
     * (POSTING mode), so the view callbacks run on that thread too. Event types with no case below
     * have no effect.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountEvent event) {
        AccountView view = getView();
        // Drop the event when the view is gone, when no request was started, or when the event
        // answers another request. For example, with request ids 5 and then 6 stored, an event
        // with requestId 5 is dropped and only 6 gets through.
        if (view == null || request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 7:
            case 30:
                // Types 7 and 30 are both read as a LoginResponse. Success also needs non-null
                // data, because loginSuccess receives the data object itself, not the envelope.
                LoginResponse loginResponse = (LoginResponse) event.data;
                if (loginResponse != null && loginResponse.success() && loginResponse.getData() != null) {
                    view.loginSuccess(loginResponse.getData());
                } else {
                    view.loginFailed(event.code, event.msg);
                }
                break;
            case 46:
                // As in most cases here, a null reply or one whose success() is false goes to the
                // failure callback with the event's code and message, not the response's.
                CaptchaResponse ivCode = (CaptchaResponse) event.data;
                if (ivCode != null && ivCode.success()) {
                    view.getImageCodeSuccess(ivCode.getData());
                } else {
                    view.getImageCodeFailed(event.code, event.msg);
                }
                break;
            case 31:
                // Goes through toEmptyResponse because data may be a plain Response rather than an
                // EmptyResponse; a converted reply keeps the original code and message.
                EmptyResponse bindZfbResponse = toEmptyResponse(event.data);
                if (bindZfbResponse != null && bindZfbResponse.success()) {
                    view.bindZfbSuccess(bindZfbResponse);
                } else {
                    view.bindZfbFailed(event.code, event.msg);
                }
                break;
            case 32:
                EmptyResponse changeBindZfbResponse = toEmptyResponse(event.data);
                if (changeBindZfbResponse != null && changeBindZfbResponse.success()) {
                    view.changeBindZfbSuccess(changeBindZfbResponse);
                } else {
                    view.changeBindZfbFailed(event.code, event.msg);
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
            case 34:
                EmptyResponse unbindZfbResponse = toEmptyResponse(event.data);
                if (unbindZfbResponse != null && unbindZfbResponse.success()) {
                    view.unbindZfbSuccess(unbindZfbResponse);
                } else {
                    view.unbindZfbFailed(event.code, event.msg);
                }
                break;
            case 35:
                EmptyResponse bindWxResponse = toEmptyResponse(event.data);
                if (bindWxResponse != null && bindWxResponse.success()) {
                    view.bindWxSuccess(bindWxResponse);
                } else {
                    view.bindWxFailed(event.code, event.msg);
                }
                break;
            case 36:
                EmptyResponse unbindWxResponse = toEmptyResponse(event.data);
                if (unbindWxResponse != null && unbindWxResponse.success()) {
                    view.unbindWxSuccess(unbindWxResponse);
                } else {
                    view.unbindWxFailed(event.code, event.msg);
                }
                break;
            case 37:
                // The WeChat host answers with the bare model (no envelope); any model counts.
                WXMemberInfoModel wxMemberInfoModel = (WXMemberInfoModel) event.data;
                if (wxMemberInfoModel != null) {
                    view.getWxAuthParamsSuccess(wxMemberInfoModel);
                } else {
                    view.getWxAuthParamsFailed(event.code, event.msg);
                }
                break;
            case 38:
                // As with type 37, there is no success() check: any non-null WXAuthEntity counts
                // as a successful WeChat login.
                WXAuthEntity wxAuthEntity = (WXAuthEntity) event.data;
                if (wxAuthEntity != null) {
                    view.loginByWxSuccess(wxAuthEntity);
                } else {
                    view.loginByWxFailed(event.code, event.msg);
                }
                break;
            case 39:
                // Types 39 and 40 share MemberInfoResponse but call different view callbacks; only
                // the unwrapped data is passed on.
                MemberInfoResponse memberInfoResponse = (MemberInfoResponse) event.data;
                if (memberInfoResponse != null && memberInfoResponse.success()) {
                    view.getMemberInfoSuccess(memberInfoResponse.getData());
                } else {
                    view.getMemberInfoFailed(event.code, event.msg);
                }
                break;
            case 40:
                MemberInfoResponse guestResponse = (MemberInfoResponse) event.data;
                if (guestResponse != null && guestResponse.success()) {
                    view.getGuestInfoSuccess(guestResponse.getData());
                } else {
                    view.getGuestInfoFailed(event.code, event.msg);
                }
                break;
            // The account API answers modifyUserInfo (a submitUserInfo call) with 51.
            case 41:
            case 51:
                EmptyResponse modifyUserInfoResponse = toEmptyResponse(event.data);
                if (modifyUserInfoResponse != null && modifyUserInfoResponse.success()) {
                    view.modifyUserInfoSuccess(modifyUserInfoResponse);
                } else {
                    view.modifyUserInfoFailed(event.code, event.msg);
                }
                break;
            case 42:
                // The view gets the upload payload from getData(), not the response envelope.
                UploadAvatarResponse uploadAvatarResponse = (UploadAvatarResponse) event.data;
                if (uploadAvatarResponse != null && uploadAvatarResponse.success()) {
                    view.uploadAvatarSuccess(uploadAvatarResponse.getData());
                } else {
                    view.uploadAvatarFailed(event.code, event.msg);
                }
                break;
            case 43:
                // The captcha reply is judged only by success(); the view receives it as an
                // EmptyResponse.
                EmptyResponse smsCaptchaResponse = toEmptyResponse(event.data);
                if (smsCaptchaResponse != null && smsCaptchaResponse.success()) {
                    view.getSmsCaptchaSuccess(smsCaptchaResponse);
                } else {
                    view.getSmsCaptchaFailed(event.code, event.msg);
                }
                break;
            case 44:
                EmptyResponse bindMobileResponse = toEmptyResponse(event.data);
                if (bindMobileResponse != null && bindMobileResponse.success()) {
                    view.bindMobileSuccess(bindMobileResponse);
                } else {
                    view.bindMobileFailed(event.code, event.msg);
                }
                break;
        }
    }

    /**
     * The account API parses these replies as plain Responses; the view gets them as
     * EmptyResponse with the same code and message.
     */
    private static EmptyResponse toEmptyResponse(Object data) {
        // A null value or one that is already an EmptyResponse is returned unchanged, so null
        // still reaches the caller's null check and leads to the failure callback.
        if (data == null || data instanceof EmptyResponse) {
            return (EmptyResponse) data;
        }
        // Any other value must be a Response, or this cast throws ClassCastException inside the
        // event handler. Only the code and message are copied into the new object; other fields of
        // the original are not carried over.
        Response response = (Response) data;
        EmptyResponse emptyResponse = new EmptyResponse();
        emptyResponse.setCode(response.getCode());
        emptyResponse.setMessage(response.getMessage());
        return emptyResponse;
    }

    /**
     * Runs on the ON_DESTROY lifecycle event when a lifecycle owner observes this presenter, and
     * on direct calls; it only delegates to BasePresenter.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
