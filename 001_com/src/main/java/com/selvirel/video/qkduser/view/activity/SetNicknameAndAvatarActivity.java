/*
 * Hosts the nickname and avatar fragment under its route and makes every way of leaving the screen
 * ask for confirmation first. The default back arrow is hidden, and a close icon is added in its
 * place. Both that icon and the system back key go through onBackPressed. That method shows a
 * dialog, and only its confirm button reports the choice and closes the activity.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.fragment.SetNicknameAndAvatarFragment;

import statistic.report.ReportUtil;

@Route("qkan://app/set_nickname_avatar")
public class SetNicknameAndAvatarActivity extends SingleFragmentActivity {

    @Override
    public Fragment createFragment() {
        return new SetNicknameAndAvatarFragment();
    }

    @Override
    public void initTitle() {
        setTitleText("请完善信息");
    }

    @Override
    protected void initView() {
        super.initView();
        // The close icon calls onBackPressed instead of finish so that it takes the same
        // confirmation path as the hardware back key.
        addTitleAction(new TitleBar.ImageAction(R.drawable.icon_close_gray) {
            @Override
            public void performAction(View view) {
                SetNicknameAndAvatarActivity.this.onBackPressed();
            }
        });
        // The stock back arrow is hidden, which leaves the close icon as the only title-bar exit.
        setBackVisible(false);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back alone never closes the screen. Cancelling
        // or dismissing the dialog runs empty listeners and leaves the user on the page.
        new DialogHelper.Builder()
                .setContext(this)
                .setTitleText(getString(R.string.str_tip))
                .setContentText("确认使用默认的用户名和头像吗？")
                .setConfirmText(getString(R.string.str_confirm))
                .setCancelText(getString(R.string.str_cancel))
                .setCancelListener(dialog -> {

                })
                .setOnCancelListener(dialog -> {

                })
                .setConfirmListener(dialog -> {
                    // user kept the default nickname and avatar
                    ReportUtil.reportSetNicknameAndAvatar(new ReportInfo().setAction("1"));
                    // The report with action "1" is sent before finish, so it runs only when the
                    // user confirms keeping the defaults.
                    finish();
                })
                .create()
                .show();
    }
}
