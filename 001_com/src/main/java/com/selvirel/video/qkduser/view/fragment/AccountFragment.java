/*
 * Shows and edits what is bound to the member's account. A cached copy of the member info fills
 * the views at once, and a server fetch on each onShow then replaces it. Every fetched result is
 * cached again for next time. Row taps branch on the current binding state held in mMemberInfo:
 * unbound WeChat and Alipay open other screens and come back through onActivityResult, while
 * WeChat unbinding goes straight to the presenter. Each bind or unbind result ends in a toast and,
 * for WeChat, a refetch.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.presenter.AccountPresenterContract;
import com.selvirel.video.qkduser.presenter.impl.AccountPresenter;
import com.selvirel.video.qkduser.utils.AccountErrorToast;
import com.selvirel.video.qkduser.view.AccountViewAdapter;
import com.selvirel.video.qkduser.view.activity.BindAlipayActivity;

/**
 * Account management of the logged-in member: shows avatar, nickname, id and what is bound
 * (phone, WeChat, Alipay), refreshed from the server each time the page shows. Rows open phone
 * binding, WeChat binding (or unbinding after a confirm), Alipay binding (a change-bind once one
 * was bound here); the button logs out and closes the page.
 */
public class AccountFragment extends BaseFragment {

    /**
     * Sent as the "from" value to every binding screen and to the presenter's WeChat calls.
     */
    private static final String FROM = "account_setting";
    /**
     * Must match the check in onActivityResult that reads the returned WeChat code.
     */
    private static final int REQUEST_BIND_WECHAT = 1003;
    private static final int REQUEST_BIND_ALIPAY = 1004;

    private SimpleDraweeView mSdvAvatar;
    private TextView mTvNickname;
    private TextView mTvId;
    private TextView mTvMobile;
    private TextView mTvWechat;
    private TextView mTvAlipay;

    private AccountPresenterContract mPresenter;
    /**
     * Set by every bindMemberInfo call; the bound checks and click branches read it, so they
     * follow the last info shown.
     */
    private MemberInfo mMemberInfo;
    /**
     * Member info carries no Alipay state, so only a bind made on this page is known.
     */
    private boolean mAlipayBound;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initPresenter() {
        // Only the member-info and WeChat callbacks are overridden; any other result the presenter
        // reports gets the adapter's default handling.
        mPresenter = new AccountPresenter(new AccountViewAdapter(this) {
            @Override
            public void getMemberInfoSuccess(MemberInfo memberInfo) {
                // A null answer leaves the cached or previous info on screen.
                if (memberInfo == null) {
                    return;
                }
                // Cached so the next initView can show this info before the server answers.
                SpUtil.putData("key_member_info", JSONUtils.toJson(memberInfo));
                bindMemberInfo(memberInfo);
            }

            @Override
            public void getMemberInfoFailed(int errorCode, String errorMessage) {
                AccountErrorToast.show(getContext(), errorCode, errorMessage);
            }

            @Override
            public void bindWxSuccess(EmptyResponse response) {
                // Unbinding ends the same way: a toast and a fresh fetch so the WeChat row shows
                // the server's state.
                onWechatChanged("微信绑定成功");
            }

            @Override
            public void bindWxFailed(int errorCode, String errorMessage) {
                onWechatFailed(errorCode, errorMessage);
            }

            @Override
            public void unbindWxSuccess(EmptyResponse response) {
                onWechatChanged("已解除微信绑定");
            }

            @Override
            public void unbindWxFailed(int errorCode, String errorMessage) {
                onWechatFailed(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void initView(View view) {
        mSdvAvatar = view.findViewById(R.id.sdv_account_avatar);
        mTvNickname = view.findViewById(R.id.tv_account_nickname);
        mTvId = view.findViewById(R.id.tv_account_id);
        mTvMobile = view.findViewById(R.id.tv_account_mobile);
        mTvWechat = view.findViewById(R.id.tv_account_wechat);
        mTvAlipay = view.findViewById(R.id.tv_account_alipay);
        view.findViewById(R.id.ll_account_mobile).setOnClickListener(v -> onMobileClick());
        view.findViewById(R.id.ll_account_wechat).setOnClickListener(v -> onWechatClick());
        view.findViewById(R.id.ll_account_alipay).setOnClickListener(v -> onAlipayClick());
        view.findViewById(R.id.bt_account_logout).setOnClickListener(v -> logout());

        // An empty cache (first visit) leaves the views blank until onShow's fetch returns.
        String info = SpUtil.getData("key_member_info", "");
        if (!TextUtils.isEmpty(info)) {
            MemberInfo cached = JSONUtils.fromJson(info, MemberInfo.class);
            // Only a non-null parse result is shown.
            if (cached != null) {
                bindMemberInfo(cached);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Back from a binding screen (or first shown): the server's state is the one to show.
        if (mPresenter != null) {
            mPresenter.getMemberInfo();
        }
    }

    private void bindMemberInfo(MemberInfo memberInfo) {
        // Stored before the view check so click handling uses the newest info even if the views
        // are not set up yet.
        mMemberInfo = memberInfo;
        // Null until initView has run; the info is kept and shown by the next call.
        if (mTvNickname == null) {
            return;
        }
        // An empty avatar keeps whatever image the view already has.
        if (!TextUtils.isEmpty(memberInfo.getAvatar())) {
            mSdvAvatar.setImageURI(memberInfo.getAvatar());
        }
        mTvNickname.setText(memberInfo.getNickname());
        mTvId.setText("ID: " + memberInfo.getMemberId());
        // maskPhone is reached only when isMobileBound found a non-empty telephone on this same
        // object, so it never gets null.
        mTvMobile.setText(isMobileBound() ? maskPhone(memberInfo.getTelephone()) : "未绑定");
        if (isWechatBound()) {
            // A bound account without a WeChat nickname shows the generic bound text.
            mTvWechat.setText(TextUtils.isEmpty(memberInfo.getWxNickname()) ? "已绑定" : memberInfo.getWxNickname());
        } else {
            mTvWechat.setText("未绑定");
        }
        // Comes only from a bind made on this page, so it shows not bound after the fragment is
        // recreated.
        mTvAlipay.setText(mAlipayBound ? "已绑定" : "未绑定");
    }

    private boolean isMobileBound() {
        return mMemberInfo != null && !TextUtils.isEmpty(mMemberInfo.getTelephone());
    }

    private boolean isWechatBound() {
        // Only the value 1 counts as bound; any other value reads as not bound.
        return mMemberInfo != null && mMemberInfo.getIsBindWx() == 1;
    }

    /**
     * 13812345678 -> 138****5678
     */
    private static String maskPhone(String phone) {
        // Short numbers are shown unmasked; a 13-character "8613812345678" becomes "861****5678",
        // keeping the first three and last four.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private void onMobileClick() {
        // A bound phone only toasts; this page offers no change of phone.
        if (isMobileBound()) {
            MsgUtilsWrapper.showToast(getContext(), "已绑定手机号");
            return;
        }
        Router.build("qkan://app/bind_tel_by_member").with("from", FROM).go(this);
    }

    private void onWechatClick() {
        // Unbound: opens the WeChat screen for a result, and the code it returns is bound in
        // onActivityResult.
        if (!isWechatBound()) {
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("extra_is_bind_wechat", true)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", FROM)
                    .requestCode(REQUEST_BIND_WECHAT)
                    .go(this);
            return;
        }
        // The dialog needs an activity, so a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("确定解除微信绑定吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The loading shown here is hidden by onWechatChanged or onWechatFailed,
                    // whichever the presenter reports.
                    showLoading();
                    mPresenter.unbindWx(FROM, "");
                })
                .show();
    }

    private void onWechatChanged(String message) {
        // Hidden first so the toast is not covered by the loading indicator.
        hideLoading();
        MsgUtilsWrapper.showToast(getContext(), message);
        // Refetches instead of editing mMemberInfo locally, so the WeChat row and its nickname
        // come from the server.
        mPresenter.getMemberInfo();
    }

    private void onWechatFailed(int errorCode, String errorMessage) {
        hideLoading();
        AccountErrorToast.show(getContext(), errorCode, errorMessage);
    }

    private void onAlipayClick() {
        Intent intent = new Intent(getContext(), BindAlipayActivity.class);
        // True opens the change-bind flow; false opens a first bind.
        intent.putExtra("key_is_change_bind_zfb", mAlipayBound);
        intent.putExtra(BindAlipayActivity.SOURCE_KEY, FROM);
        // The outcome comes back through onActivityResult under REQUEST_BIND_ALIPAY.
        startActivityForResult(intent, REQUEST_BIND_ALIPAY);
    }

    private void logout() {
        // Tells the server, clears the member's local data and lets the app redraw logged out.
        AppDataUtil.logout(true);
        // Closing the page keeps it from showing a logged-out member's data.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_WECHAT) {
            // Data is null when the WeChat screen closes without a result, which leaves the code
            // null.
            String code = data != null ? data.getStringExtra("wechat_code") : null;
            // A cancelled screen or an empty code binds nothing and shows no loading.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(code)) {
                showLoading();
                // after the refresh of onShow (the presenter answers only its latest request)
                mTvWechat.post(() -> mPresenter.bindWx(FROM, code, "", ""));
            }
        } else if (requestCode == REQUEST_BIND_ALIPAY) {
            // Only RESULT_SUCCESS marks Alipay bound; the flag lives in this fragment alone, and
            // the text is set directly without a refetch.
            if (resultCode == BindAlipayActivity.RESULT_SUCCESS) {
                mAlipayBound = true;
                mTvAlipay.setText("已绑定");
                MsgUtilsWrapper.showToast(getContext(), "支付宝绑定成功");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Presenter released before the fragment goes, so its callbacks should not reach destroyed
        // views.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
