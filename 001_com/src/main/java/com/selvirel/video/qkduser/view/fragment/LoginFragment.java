package com.selvirel.video.qkduser.view.fragment;

import android.content.Intent;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.utils.SmsCodeTimer;
import com.selvirel.video.qkduser.view.AccountView;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone login: the member types a phone number, asks for an SMS code, types the code and logs
 * in. The server sends and checks the code; a new phone number gets a new member. On success the
 * member is stored, the app is told (LoginOrLogoutEvent 0) and the screen closes with
 * extra_login_success.
 */
public class LoginFragment extends BaseSmsCodeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected int getUseWay() {
        return SmsCodeTimer.USE_WAY_LOGIN;
    }

    @Override
    protected AccountView createAccountView() {
        return new SmsCodeAccountView() {
            @Override
            public void loginSuccess(UserModel userModel) {
                hideLoading();
                onLoginSuccess(userModel);
            }

            @Override
            public void loginFailed(int errorCode, String errorMessage) {
                onSubmitFailed(errorCode, errorMessage);
            }
        };
    }

    @Override
    protected void submit(String phone, String code) {
        mPresenter.loginWithPhone(phone, code, "", IAccountApi.TYPE_PHONE);
    }

    private void onLoginSuccess(UserModel userModel) {
        AccountUtil.getInstance().saveUser(userModel);
        PushHelper.getInstance().setPushAlias();
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        MsgUtilsWrapper.showToast(getContext(), "登录成功");
        Intent data = new Intent();
        data.putExtra("extra_login_success", true);
        finishWithResult(data);
    }
}
