/*
 * Serves both the login and register routes with one LoginFragment that receives the intent
 * extras, and calls the web bridge's login callback whenever the screen finishes.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.norvarel.cydarex.web.QuLocalBridgeCallback;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.LoginFragment;

@Route({"qkan://app/account_login", "qkan://app/account_register"})
public class LoginActivity extends SingleFragmentActivity {

    @Override
    public Fragment createFragment() {
        // The extras go through unchanged as the fragment's arguments.
        Bundle bundle = getIntent().getExtras();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void initTitle() {
        // The title bar is hidden; the fragment supplies the whole screen.
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        // Runs on every finish call, so the bridge is told whether or not login succeeded.
        super.finish();
        QuLocalBridgeCallback.invokeLoginCallback();
    }
}
