/*
 * Hosts BindMobileFragment with this activity's intent extras as its arguments, hides the title
 * bar, and fires the local bridge's bind-phone callback whenever the activity finishes.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.norvarel.cydarex.web.QuLocalBridgeCallback;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.BindMobileFragment;

@Route(value = "qkan://app/bind_tel_by_member")
public class BindMobileActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initTitle() {
        setTitleBarVisible(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every explicit finish, so the callback fires whether or not
        // binding succeeded.
        QuLocalBridgeCallback.invokeBindPhoneCallback();
    }
}
