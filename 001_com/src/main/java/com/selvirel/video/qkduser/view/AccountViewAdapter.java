package com.selvirel.video.qkduser.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.selvirel.sdk.account.model.CaptchaModel;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;

/**
 * Gives every AccountView callback an empty body, so a screen overrides only the ones it needs.
 * Lifecycle queries go to the screen (activity or fragment) it was made for.
 */
public class AccountViewAdapter implements AccountView, LifecycleOwner {

    /**
     * Exactly one of the two owners is set by the constructor.
     */
    private BaseActivity mActivity;
    private BaseFragment mFragment;

    public AccountViewAdapter(BaseActivity activity) {
        mActivity = activity;
    }

    public AccountViewAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void loginSuccess(UserModel userModel) {

    }

    @Override
    public void loginFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getImageCodeSuccess(CaptchaModel captchaModel) {

    }

    @Override
    public void getImageCodeFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void bindZfbSuccess(EmptyResponse response) {

    }

    @Override
    public void bindZfbFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void changeBindZfbSuccess(EmptyResponse response) {

    }

    @Override
    public void changeBindZfbFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getZfbAuthParamsSuccess(StringResponse response) {

    }

    @Override
    public void getZfbAuthParamsFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void unbindZfbSuccess(EmptyResponse response) {

    }

    @Override
    public void unbindZfbFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void bindWxSuccess(EmptyResponse response) {

    }

    @Override
    public void bindWxFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void unbindWxSuccess(EmptyResponse response) {

    }

    @Override
    public void unbindWxFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getWxAuthParamsSuccess(WXMemberInfoModel memberInfoModel) {

    }

    @Override
    public void getWxAuthParamsFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void loginByWxSuccess(WXAuthEntity authEntity) {

    }

    @Override
    public void loginByWxFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getMemberInfoSuccess(MemberInfo memberInfo) {

    }

    @Override
    public void getMemberInfoFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getGuestInfoSuccess(MemberInfo memberInfo) {

    }

    @Override
    public void getGuestInfoFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void modifyUserInfoSuccess(EmptyResponse response) {

    }

    @Override
    public void modifyUserInfoFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void uploadAvatarSuccess(UploadImageModel imageModel) {

    }

    @Override
    public void uploadAvatarFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void getSmsCaptchaSuccess(EmptyResponse response) {

    }

    @Override
    public void getSmsCaptchaFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void bindMobileSuccess(EmptyResponse response) {

    }

    @Override
    public void bindMobileFailed(int errorCode, String errorMessage) {

    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mActivity != null ? mActivity.getLifecycle() : mFragment.getLifecycle();
    }
}
