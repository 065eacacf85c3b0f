/*
 * Hosts an AccountFragment as its single fragment under the account-settings route, which passes
 * through the login interceptor, and sets the screen title.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.AccountFragment;

@Route(value = "qkan://app/account_setting", interceptors = "qkan://appLoginInterceptor")
public class AccountActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new AccountFragment();
    }

    @Override
    public void initTitle() {
        setTitleText("账号管理");
    }
}
