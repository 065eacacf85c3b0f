/*
 * Adapts account callbacks to a lifecycle: it implements IAccountView with every callback left as
 * an empty body, and LifecycleOwner by returning the lifecycle of the BaseActivity or BaseFragment
 * it was built around. Because each callback does nothing by default, a subclass overrides only
 * the results it needs and ignores the rest. Instances come from the public constructors or from
 * newInstance, which builds an empty wrapper and then fills one owner field through a private
 * setter. On either path only one of the two fields is assigned and the other stays null, and
 * getLifecycle reads whichever is set.
 */
package com.selvirel.video.qkdbase.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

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
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;

/**
 * Not final and with no abstract members, so it can be created as is or subclassed, including
 * anonymously, with any subset of callbacks overridden.
 */
public class AccountViewWrapper implements IAccountView, LifecycleOwner {

    /**
     * Owner when built from an activity; stays null when built from a fragment.
     */
    private BaseActivity mActivity;
    /**
     * Owner when built from a fragment; stays null when built from an activity.
     */
    private BaseFragment mFragment;

    /**
     * Every callback below, success or failure, is a no-op here; a failure arrives with its int
     * code and message and is dropped unless a subclass overrides it.
     */
    @Override
    public void loginSuccess(UserModel userModel) {

    }

    @Override
    public void loginFailed(int code, String message) {

    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void logoutFailed(int code, String message) {

    }

    @Override
    public void bindZfbSuccess(Response response) {

    }

    @Override
    public void bindZfbFailed(int code, String message) {

    }

    @Override
    public void changeBindZfbSuccess(Response response) {

    }

    @Override
    public void changeBindZfbFailed(int code, String message) {

    }

    @Override
    public void getZfbAuthParamsSuccess(StringResponse authParams) {

    }

    @Override
    public void getZfbAuthParamsFailed(int code, String message) {

    }

    @Override
    public void getWxAuthParamsSuccess(WXMemberInfoModel model) {

    }

    @Override
    public void getWxAuthParamsFailed(int code, String message) {

    }

    @Override
    public void loginByWxSuccess(WXAuthEntity authEntity) {

    }

    @Override
    public void loginByWxFailed(int code, String message) {

    }

    @Override
    public void getMemberInfoSuccess(MemberInfo memberInfo) {

    }

    @Override
    public void getMemberInfoFailed(int code, String message) {

    }

    @Override
    public void getGuestInfoSuccess(MemberInfo memberInfo) {

    }

    @Override
    public void getGuestInfoFailed(int code, String message) {

    }

    @Override
    public void bindWxSuccess(Response response) {

    }

    @Override
    public void bindWxFailed(int code, String message) {

    }

    @Override
    public void unbindWxSuccess(Response response) {

    }

    @Override
    public void unbindWxFailed(int code, String message) {

    }

    @Override
    public void unbindZfbSuccess(Response response) {

    }

    @Override
    public void unbindZfbFailed(int code, String message) {

    }

    @Override
    public void modifyUserInfoSuccess(Response response) {

    }

    @Override
    public void modifyUserInfoFailed(int code, String message) {

    }

    @Override
    public void uploadAvatarSuccess(UploadImageModel imageModel) {

    }

    @Override
    public void uploadAvatarFailed(int code, String message) {

    }

    @Override
    public void setAvatarAndNicknameSuccess(Response response) {

    }

    @Override
    public void setAvatarAndNicknameFailed(int code, String message) {

    }

    @Override
    public void getSmsCaptchaSuccess(Response response) {

    }

    @Override
    public void getSmsCaptchaFailed(int code, String message) {

    }

    @Override
    public void bindMobileSuccess(Response response) {

    }

    @Override
    public void bindMobileFailed(int code, String message) {

    }

    @Override
    public void getImageCodeSuccess(CaptchaModel captchaModel) {

    }

    @Override
    public void getImageCodeFailed(int code, String message) {

    }

    @Override
    public void getYYAuthCodeSuccess(YYAuthCode data) {

    }

    @Override
    public void getYYAuthCodeFailed(int code, String message) {

    }

    /**
     * Like logoutSuccess, takes no payload, so an override learns only that the call succeeded.
     */
    @Override
    public void bindYYUserSuccess() {

    }

    @Override
    public void bindYYUserFailed(int code, String message) {

    }

    @Override
    public void getYYTokenSuccess(YyToken token) {

    }

    @Override
    public void getYYTokenFailed(int code, String message) {

    }

    @Override
    public void getYYUserinfoSuccess(Response response) {

    }

    @Override
    public void getYYUserinfoFailed(int code, String message) {

    }

    /**
     * Private and returning this, so newInstance can create and configure the wrapper in one
     * expression; the fragment field is left untouched.
     */
    private AccountViewWrapper setLifecycleOwner(BaseActivity activity) {
        mActivity = activity;
        return this;
    }

    private AccountViewWrapper setLifecycleOwner(BaseFragment fragment) {
        mFragment = fragment;
        return this;
    }

    /**
     * Used only by the newInstance factories, which assign an owner right after; on its own it
     * leaves both fields null.
     */
    private AccountViewWrapper() {
    }
    public AccountViewWrapper(BaseActivity activity) {
        mActivity = activity;
    }

    public AccountViewWrapper(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Gives the same result as the matching public constructor, but goes through the private
     * no-arg constructor and setter.
     */
    public static AccountViewWrapper newInstance(BaseActivity activity)  {
        AccountViewWrapper wrapper = new AccountViewWrapper();
        return wrapper.setLifecycleOwner(activity);
    }

    public static AccountViewWrapper newInstance(BaseFragment fragment)  {
        AccountViewWrapper wrapper = new AccountViewWrapper();
        return wrapper.setLifecycleOwner(fragment);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // The activity is checked first; if the owner passed at creation was null, both fields are
        // null and the method falls through to return null.
        if (mActivity != null) {
            return mActivity.getLifecycle();
        } else if (mFragment != null) {
            return mFragment.getLifecycle();
        }
        return null;
    }
}
