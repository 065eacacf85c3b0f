/*
 * Collects a password twice through PasswordView. When both entries match, it stores the password,
 * marks adolescent mode on in SpUtil and closes. The intent extra extra_is_set_pw, true by
 * default, decides between first-time setup, which also tells the presenter and shows a toast, and
 * a password change, which only overwrites the stored value. firstPassword carries the first entry
 * between the two completions.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.widget.PasswordView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.IAdolescentModelPresenter;
import com.selvirel.video.qkduser.presenter.impl.AdolescentModelPresenter;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

@Route("qkan://app/adolescent_model_password")
public class AdolescentModelPasswordActivity extends BaseActivity implements PasswordView.PasswordListener, IAdolescentModelView {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.pv_password)
    PasswordView mPvPassword;

    /**
     * Empty means the next completed entry is treated as the first one; otherwise it holds that
     * entry for comparison.
     */
    private String firstPassword = "";
    private IAdolescentModelPresenter presenter;
    private boolean isSettingPassword = false;
    private WeakHandler handler = new WeakHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adolescent_model_password;
    }

    @Override
    public void initTitle() {
        setTitleText("青少年模式");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        presenter = new AdolescentModelPresenter(this);
        // A missing extra counts as first-time setup.
        isSettingPassword = getIntent().getBooleanExtra("extra_is_set_pw", true);
    }

    @Override
    public void initData() {
        mPvPassword.setPasswordListener(this);
        ReportUtil.reportAdolescentModel(new ReportInfo().setAction(isSettingPassword ? "5" : "6"));
    }

    @Override
    public void passwordChange(String password) {

    }

    @Override
    public void passwordComplete() {
        // If the first entry comes back empty, firstPassword stays empty and the flow remains in
        // its first step.
        if (TextUtils.isEmpty(firstPassword)) {
            mTvContent.setText(R.string.str_adolescent_model_password_tip_again);
            firstPassword = mPvPassword.getPassword();
            mPvPassword.clear();
        } else if (!TextUtils.equals(firstPassword, mPvPassword.getPassword())) {
            MsgUtilsWrapper.showToast(this, "前后两次输入的密码不一致，请重新输入");
            mTvContent.setText(R.string.str_adolescent_model_password_tip);
            firstPassword = "";
            mPvPassword.clear();
        } else {
            String plainPassword = mPvPassword.getPassword();
            String savedPassword = plainPassword;
            try {
                // On success, savedPassword holds the encrypted text; the finally block writes
                // whichever value it holds.
                savedPassword = CryptoUtil.AES.encrypt("AES_KEY_PLACEHOLDER", mPvPassword.getPassword());
            } catch (Exception e) {
                // the plain password is stored when encryption fails
            } finally {
                // Runs on both paths, so the flag is set and the screen closes even when
                // encryption throws.
                SpUtil.putData("key_adolescent_model_password", savedPassword);
                SpUtil.putData("key_is_adolescent_model_on", true);
                // The change flow is reached only from the home screen while the mode is on, so it
                // skips the toast and the presenter call.
                if (isSettingPassword) {
                    MsgUtilsWrapper.showToast(this, "青少年模式已开启，可在设置中关闭");
                    presenter.updateAdolescentModel(true);
                }
                // The action code tells setup apart from a password change in the report.
                ReportUtil.reportAdolescentModel(new ReportInfo().setAction(isSettingPassword ? "4" : "7"));
                finish();
            }
        }
    }

    @Override
    public void keyEnterPress(String password, boolean isSame) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

}
