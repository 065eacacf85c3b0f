package com.selvirel.video.qkduser.view.fragment;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.utils.SmsCodeTimer;
import com.selvirel.video.qkduser.view.AccountView;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone number to the logged-in member: the member types the number, asks for an SMS
 * code sent to it, types the code and binds. On success the stored member gets the phone, the
 * app redraws the member (LoginOrLogoutEvent 1) and the screen closes with RESULT_OK.
 */
public class BindMobileFragment extends BaseSmsCodeFragment {

    private String mBindingPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_mobile;
    }

    @Override
    protected int getUseWay() {
        return SmsCodeTimer.USE_WAY_BIND;
    }

    @Override
    protected AccountView createAccountView() {
        return new SmsCodeAccountView() {
            @Override
            public void bindMobileSuccess(EmptyResponse response) {
                hideLoading();
                onBindSuccess();
            }

            @Override
            public void bindMobileFailed(int errorCode, String errorMessage) {
                onSubmitFailed(errorCode, errorMessage);
            }
        };
    }

    @Override
    protected void submit(String phone, String code) {
        mBindingPhone = phone;
        mPresenter.bindMobile(phone, code);
    }

    private void onBindSuccess() {
        UserModel user = AccountUtil.getInstance().getUser();
        if (user != null) {
            user.setTelephone(mBindingPhone);
            user.setIsbindTel(1);
            AccountUtil.getInstance().saveUser(user);
        }
        EventBus.getDefault().post(new LoginOrLogoutEvent(1));
        MsgUtilsWrapper.showToast(getContext(), "手机号绑定成功");
        finishWithResult(null);
    }
}
