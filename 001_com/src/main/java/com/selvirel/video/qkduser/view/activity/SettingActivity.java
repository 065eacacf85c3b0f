/*
 * Shows the settings screen by placing a SettingFragment into the single-fragment layout's
 * container on first creation.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.fragment.SettingFragment;

@Route("qkan://app/setting")
public class SettingActivity extends BaseActivity {

    @Override
    public void initTitle() {
        setTitleText("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        SettingFragment fragment = new SettingFragment();
        // The fragment is added only when savedInstanceState is null. On recreation the fragment
        // manager restores the earlier one, so adding again would stack a duplicate.
        if (savedInstanceState == null) fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        // This layout must supply R.id.fragmentContainer, which onCreate targets.
        return R.layout.activity_single_fragment;
    }
}
