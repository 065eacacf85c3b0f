/*
 * Shows whether adolescent mode is on, using a flag kept in SpUtil, and lets a logged-in user
 * switch it. Switching off happens here: the flag and stored password are cleared, the presenter
 * is told and the screen redraws. Switching on, or changing the password, routes to the password
 * screen, with extra_is_set_pw telling it which flow to run; only that screen turns the mode on.
 * Each visit and action is reported through ReportUtil with an action code.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.IAdolescentModelPresenter;
import com.selvirel.video.qkduser.presenter.impl.AdolescentModelPresenter;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

@Route("qkan://app/adolescent_model_home")
public class AdolescentModelHomeActivity extends BaseActivity implements IAdolescentModelView {
    @BindView(R.id.iv_top_image)
    ImageView mIvTopImage;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_change_password)
    TextView mTvChangePassword;

    private IAdolescentModelPresenter presenter;
    /**
     * Cached copy of the persisted flag. It is read in initPresenter and changed here only when
     * the user switches the mode off.
     */
    private boolean isModelOn = false;
    private WeakHandler handler = new WeakHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adolescent_model_home;
    }

    @Override
    public void initTitle() {
        setTitleText("青少年模式");
    }

    @OnClick(R.id.tv_confirm)
    public void onConfirm(View view) {
        // Both buttons require login first and stop when checkLogin returns false.
        if (!checkLogin("28")) {
            return;
        }
        if (isModelOn) {
            isModelOn = false;
            SpUtil.putData("key_is_adolescent_model_on", false);
            SpUtil.putData("key_adolescent_model_password", "");
            // The local flag and the UI change right away, independent of the presenter call.
            presenter.updateAdolescentModel(false);
            ReportUtil.reportAdolescentModel(new ReportInfo().setAction("2"));
            refreshModelStatus();
        } else {
            // This screen is finished rather than left behind showing the old off state.
            Router.build("qkan://app/adolescent_model_password").with("extra_is_set_pw", true).go(this);
            ReportUtil.reportAdolescentModel(new ReportInfo().setAction("3"));
            finish();
        }
    }

    @OnClick(R.id.tv_change_password)
    public void onChangePasswordClick(View view) {
        if (!checkLogin("28")) {
            return;
        }
        // false selects the change-password flow, in which the password screen neither calls the
        // presenter nor shows the enable toast.
        Router.build("qkan://app/adolescent_model_password").with("extra_is_set_pw", false).go(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        // Must be loaded before initData draws and reports this state.
        isModelOn = SpUtil.getData("key_is_adolescent_model_on", false);
        presenter = new AdolescentModelPresenter(this);
    }

    @Override
    public void initData() {
        mTvContent.setText(StringUtils.getString(R.string.str_adolescent_model_tips, StringUtils.getString(R.string.app_name)));
        refreshModelStatus();
        ReportUtil.reportAdolescentModel(new ReportInfo().setAction(isModelOn ? "1" : "0"));
    }

    private void refreshModelStatus() {
        // Only the on state shows the change-password row and labels the button for turning the
        // mode off.
        if (isModelOn) {
            mIvTopImage.setImageResource(R.drawable.adolescent_model_on);
            mTvStatus.setBackgroundResource(R.drawable.adolescent_model_on_bg);
            mTvStatus.setTextColor(ResourcesUtils.getColor(R.color.white));
            mTvStatus.setText("已开启");
            mTvChangePassword.setVisibility(View.VISIBLE);
            mTvConfirm.setText("关闭青少年模式");
        } else {
            mIvTopImage.setImageResource(R.drawable.adolescent_model_off);
            mTvStatus.setBackgroundResource(R.drawable.adolescent_model_off_bg);
            mTvStatus.setTextColor(ResourcesUtils.getColor(R.color.color_888888));
            mTvStatus.setText("未开启");
            mTvChangePassword.setVisibility(View.GONE);
            mTvConfirm.setText("开启青少年模式");
        }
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
