/*
 * Lets the user appeal a punishment. It shows their nickname and avatar from the stored
 * member-info JSON, and the punishment type and duration from the fragment arguments. The submit
 * button is enabled while the text box is non-empty. GrievancePresenter then reports back through
 * onSubmitSuccess, which closes the activity, or showErrorMessage. Each stage sends a grievance
 * statistic with its own action code: 1 on open, 2 on submit, 3 on success and 4 on failure.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.IGrievancePresenter;
import com.selvirel.video.qkduser.presenter.impl.GrievancePresenter;
import com.selvirel.video.qkduser.view.IGrievanceView;

import statistic.report.ReportUtil;

public class GrievanceFragment extends BaseFragment implements IGrievanceView {

    @BindView(R.id.alvf_head_img)
    AvatarLevelViewFresco mAlvfHeadImg; // 用户头像
    @BindView(R.id.tv_nickname)
    TextView mTvNickname; // 用户昵称
    @BindView(R.id.tv_punishment_type)
    TextView mTvPunishmentType; // 处罚类型
    @BindView(R.id.et_content)
    EditTextWithClear mEtContent; // 申诉详细信息
    @BindView(R.id.tv_influence_time)
    TextView mTvInfluenceTime; // 影响时间
    @BindView(R.id.btn_apply)
    Button mBtnApply; // 申诉按钮
    @BindView(R.id.tv_content_amount)
    TextView mTvContentAmount; // 申诉内容字数

    /**
     * The name fields are the display strings shown on screen. The type and time codes are sent to
     * the presenter as strings.
     */
    private String mPunishmentType, mPunishmentTypeName, mInfluenceTimeName;
    private String mInfluenceTime;
    private IGrievancePresenter mPresenter; // 申诉P层

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grievance;
    }

    @Override
    protected void initView(View view) { // 初始化方法
        ReportUtil.reportGrievance(new ReportInfo().setType("2").setAction("1"));
        Bundle data = getArguments();
        // Without arguments none of the views are filled in and no text watcher is added, so the
        // button keeps its layout default.
        if (data != null) {
            String info = SpUtil.getData("key_member_info", "");
            MemberInfo memberInfo = null;
            // Stored member info is parsed only when present. Otherwise the fixed fallback
            // nickname is shown and no avatar is set.
            if (!TextUtils.isEmpty(info)) {
                memberInfo = JSONUtils.fromJson(info, MemberInfo.class);
            }
            mPunishmentTypeName = data.getString("extra_user_punishment_type_name");
            mInfluenceTimeName = data.getString("extra_user_influence_time_name");
            // getInt yields 0 for a missing key, so an absent code is sent as "0".
            mPunishmentType = data.getInt("extra_user_punishment_type") + "";
            mInfluenceTime = data.getInt("extra_user_influence_time") + ""; // 获取 Bundle 中的数据
            if (memberInfo != null) { // 设置账号信息详情
                mTvNickname.setText(memberInfo.getNickname());
                mAlvfHeadImg.setAvatarUrl(memberInfo.getAvatar());
            } else {
                mTvNickname.setText("球球");
            }
            mTvPunishmentType.setText(mPunishmentTypeName);
            mTvInfluenceTime.setText(mInfluenceTimeName);

            mEtContent.addTextChangedListener(new TextWatcher() { // EditText输入事件
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Guards against a text change arriving after the views have been unbound.
                    if (null == mEtContent) {
                        return;
                    }
                    // The count uses the untrimmed text, so three spaces enable the button.
                    // onApply trims before checking and shows a toast instead of submitting.
                    int editLength = mEtContent.getText().length();
                    mBtnApply.setEnabled(editLength > 0); // 按钮状态更新
                    mTvContentAmount.setText(StringUtils.getString(R.string.str_grievance_content_amount, editLength)); // 申诉内容字数
                }
            });

            mEtContent.setFocusable(true);
        }
    }

    @Override
    protected void initData() {
        // The presenter is created here, and onApply depends on it being set.
        mPresenter = new GrievancePresenter(this);
    }


    @OnClick({R.id.btn_apply})
    public void onApply(View v) { // 申诉操作
        String inputContent = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent)) {
            MsgUtilsWrapper.showToast(activityRef.get(), "申诉理由不可以为空");
        } else {
            showLoading(); // 进度条----申诉
            ReportUtil.reportGrievance(new ReportInfo().setType("2").setAction("2"));
            mPresenter.submitGrievance(mEtContent.getText().toString().trim(), mPunishmentType, mInfluenceTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSubmitSuccess() { // 申诉成功
        MsgUtilsWrapper.showToast(activityRef.get(), "申诉成功");
        ReportUtil.reportGrievance(new ReportInfo().setType("2").setAction("3"));
        // The loading view is hidden before the activity is finished, and finish is skipped if the
        // activity is already finishing.
        hideLoading();
        if (!activityRef.get().isFinishing()) {
            activityRef.get().finish();
        }
    }

    @Override
    public void showErrorMessage(String message) { // 申诉失败
        // The presenter's message is shown as it is, and the user can edit and submit again.
        MsgUtilsWrapper.showToast(activityRef.get(), message);
        ReportUtil.reportGrievance(new ReportInfo().setType("2").setAction("4"));
        hideLoading();
    }
}
