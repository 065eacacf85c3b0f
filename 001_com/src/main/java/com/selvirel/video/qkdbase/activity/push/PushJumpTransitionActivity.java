/*
 * Transitional screen reached through its route. Once the base activity has run its setup, it
 * sends one report through the PushHelper singleton and closes itself in the same call, so it
 * never stays on screen. Its title is set to empty text.
 */
package com.selvirel.video.qkdbase.activity.push;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.util.PushHelper;

@Route("qkan://app/push_jump_transition_activity")
public class PushJumpTransitionActivity extends BaseActivity {

    private PushCustomContentModel pushContentModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected void postInit() {
        super.postInit();
        // Runs after the base class's postInit and before finish(), passing the fixed
        // argument "3".
        PushHelper.getInstance().onPermanentNotificationReport("3");
        // finish() comes after the report, so the report is made before the activity is torn down.
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void initTitle() {
        setTitleText("");
    }

}
