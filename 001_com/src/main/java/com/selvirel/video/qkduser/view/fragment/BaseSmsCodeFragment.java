package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkduser.presenter.AccountPresenterContract;
import com.selvirel.video.qkduser.presenter.impl.AccountPresenter;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.utils.AccountErrorToast;
import com.selvirel.video.qkduser.utils.SmsCodeTimer;
import com.selvirel.video.qkduser.view.AccountView;
import com.selvirel.video.qkduser.view.AccountViewAdapter;

/**
 * Form of a phone number and the SMS code sent to it (views et_phone, et_sms_code,
 * tv_get_sms_code, bt_submit, iv_close): checks the number, asks the server for a code, counts
 * down until the next one may be asked for, and hands the number and code to submit().
 */
public abstract class BaseSmsCodeFragment extends BaseFragment {

    protected AccountPresenterContract mPresenter;
    private EditText mEtPhone;
    private EditText mEtCode;
    private SmsCodeTimer mCodeTimer;

    /**
     * What the code is for (SmsCodeTimer.USE_WAY_*).
     */
    protected abstract int getUseWay();

    /**
     * The screen's account callbacks; an SmsCodeAccountView that adds the submit result.
     */
    protected abstract AccountView createAccountView();

    /**
     * Sends the checked number and code; the loading indicator is showing.
     */
    protected abstract void submit(String phone, String code);

    @Override
    protected void initPresenter() {
        mPresenter = new AccountPresenter(createAccountView());
    }

    @Override
    protected void initView(View view) {
        mEtPhone = view.findViewById(R.id.et_phone);
        mEtCode = view.findViewById(R.id.et_sms_code);
        TextView getCode = view.findViewById(R.id.tv_get_sms_code);
        mCodeTimer = new SmsCodeTimer(getCode);
        getCode.setOnClickListener(v -> requestCode());
        view.findViewById(R.id.bt_submit).setOnClickListener(v -> onSubmitClick());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * The phone number as typed, or null (with a toast) when it is no mobile number.
     */
    private String checkedPhone() {
        String phone = mEtPhone.getText().toString().trim();
        if (!SmsCodeTimer.isPhoneNumber(phone)) {
            MsgUtilsWrapper.showToast(getContext(), "请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void requestCode() {
        String phone = checkedPhone();
        if (phone != null) {
            mCodeTimer.onRequest();
            mPresenter.getSmsCaptcha(phone, getUseWay());
        }
    }

    private void onSubmitClick() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (code.isEmpty()) {
            MsgUtilsWrapper.showToast(getContext(), "请输入验证码");
            return;
        }
        showLoading();
        submit(phone, code);
    }

    protected void onSubmitFailed(int errorCode, String errorMessage) {
        hideLoading();
        AccountErrorToast.show(getContext(), errorCode, errorMessage);
    }

    /**
     * Closes the screen with RESULT_OK and the given result data (may be null).
     */
    protected void finishWithResult(Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Account callbacks with the SMS code answers handled: the countdown starts when the code
     * was sent, the button comes back with a toast when it was not.
     */
    protected class SmsCodeAccountView extends AccountViewAdapter {

        public SmsCodeAccountView() {
            super(BaseSmsCodeFragment.this);
        }

        @Override
        public void getSmsCaptchaSuccess(EmptyResponse response) {
            MsgUtilsWrapper.showToast(getContext(), "验证码已发送");
            mCodeTimer.start();
        }

        @Override
        public void getSmsCaptchaFailed(int errorCode, String errorMessage) {
            mCodeTimer.reset();
            AccountErrorToast.show(getContext(), errorCode, errorMessage);
        }
    }
}
