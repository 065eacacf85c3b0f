/*
 * Hosts GrievanceFragment in a single-fragment layout, handing the intent extras to it as its
 * arguments.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.fragment.GrievanceFragment;

@Route("qkan://app/grievance")
public class GrievanceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initTitle() {
        setTitleText("申请恢复");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new GrievanceFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        // A recreated activity already has the restored fragment in the container, so a new one is
        // added only when the container is empty. commitAllowingStateLoss avoids an exception if
        // state was already saved.
        if (fragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
