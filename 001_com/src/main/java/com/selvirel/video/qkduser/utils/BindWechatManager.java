/*
 * Opens the WeChat bind screen and turns its activity result into an account login request.
 * startBindWechat stores the report source and type in static fields, then routes with request
 * code 1003. The hosting fragment must pass that result to handleBindResult, which reads those
 * fields, so it has to run after startBindWechat. On success the returned code goes to
 * AccountPresenter. The static view and presenter keep the request alive until its callback clears
 * them.
 */
package com.selvirel.video.qkduser.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkduser.R;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

@Deprecated
public class BindWechatManager {

    private static final String DEFAULT_MODE = "normal";

    private static IAccountView accountView;

    private static IAccountPresenter accountPresenter;

    /*
     * 绑定失败的次数
     * */
    private static int failCount = 0;

    /*
     * 结果码为 1002 的次数
     * */
    private static int loginFailCount = 0;

    /**
     * Defaults used when handleBindResult runs before any startBindWechat call in this process;
     * each start overwrites both.
     */
    private static String reportSource = "2";

    private static String reportType = "0";

    public static void startBindWechat(Fragment fragment, String source, String type) {

        // A fast repeat tap returns before the report fields are touched, so the earlier source
        // and type stay in effect.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        reportSource = source;
        reportType = type;

        // The bind screen receives "should_load_member" set to false and the WeChat app id from
        // ThirdKeyUtil.
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_load_member", false);
        bundle.putString("wx_appid", ThirdKeyUtil.getWechatAppId());

        // go(fragment) sends the result to this fragment, whose onActivityResult must match
        // request code 1003 and then call handleBindResult.
        Router.build("qkan://app/bind_wechat")
                .with(bundle)
                .requestCode(1003)
                .go(fragment);
    }

    /*
     * 绑定微信的结果回调
     * */
    public static void handleBindResult(Fragment fragment, int resultCode, Intent data) {

        Context context = fragment.getContext();

        switch (resultCode) {
            // -1 is Activity.RESULT_OK; the screen returns the code under "wechat_code", and a
            // missing or empty code is counted and shown as a failure.
            case -1:
                String wechatCode = null;

                if (data != null) {
                    wechatCode = data.getStringExtra("wechat_code");
                }

                if (TextUtils.isEmpty(wechatCode)) {
                    MsgUtilsWrapper.showToast(context, "微信登录失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                    failCount++;
                } else {
                    requestWechatBind(fragment, wechatCode, reportSource, reportType);
                }
                break;
            case 1001:
                failCount++;
                MsgUtilsWrapper.showToast(context, "您还没有安装微信", MsgUtilsWrapper.Type.WARNING);
                break;
            // Only this result code also raises loginFailCount; every non-success branch raises
            // failCount.
            case 1002:
                MsgUtilsWrapper.showToast(context, "微信登录失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                failCount++;
                loginFailCount ++;
                break;
            default:
                failCount++;
                MsgUtilsWrapper.showToast(context, "微信登录失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
        }

    }

    /*
    * 请求绑定
    * */
    private static void requestWechatBind(Fragment fragment, String code,String source,String type) {
        // The application context from ContextUtil is used for the network check, the toasts and
        // the string lookup in the callbacks; without it the request is dropped silently.
        Context context = ContextUtil.getContext();
        if (context == null) return;

        // The HUD is built before the network check but shown only when connected.
        KProgressHUD progressHud = KProgressHUD.create(fragment.getActivity()).setStyle(KProgressHUD.Style.PROGRESS_WHEEL);

        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
        } else {
            progressHud.show();
            // The fragment must be a BaseFragment; otherwise the cast throws after the HUD is
            // already showing.
            accountView = new AccountViewWrapper((BaseFragment) fragment){

                @Override
                public void loginSuccess(UserModel userModel) {
                    // Releasing first clears the static references only if this wrapper is still
                    // the latest one.
                    releaseBind(this);
                    if (progressHud != null) {
                        progressHud.dismiss();
                    }
                    // A null user model is reported as a failure (third argument "1"); a stored
                    // user reports "0".
                    if (userModel == null) {
                        //绑定失败
                        ReportUtil.reportBindWechat(source, "1", "1",type);
                        MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                        return;
                    }
                    // The user model is stored before the push alias is set and the login event is
                    // posted, so subscribers see the new user.
                    AccountUtil.getInstance().setUserModel(userModel);
                    PushHelper.getInstance().setPushAlias();
                    EventBus.getDefault().post(new LoginOrLogoutEvent(0));
                    ReportUtil.reportBindWechat(source, "1", "0",type);

                }

                @Override
                public void loginFailed(int code, String message) {
                    releaseBind(this);
                    ReportUtil.reportBindWechat(source, "1", "1",type);
                    if (progressHud != null) {
                        progressHud.dismiss();
                    }
                    // 500 shows the generic network error string, -3301 shows "绑定失败", and any
                    // other code shows the server's message.
                    if (code == 500) {
                        MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                    } else if (code == -3301) {
                        MsgUtilsWrapper.showToast(context, "绑定失败", MsgUtilsWrapper.Type.WARNING);
                    } else {
                        MsgUtilsWrapper.showToast(context, message, MsgUtilsWrapper.Type.WARNING);
                    }
                }
            };
            // The static fields keep the latest view and presenter reachable until its result
            // arrives and replace those of any earlier request.
            accountPresenter = new AccountPresenter(accountView);
            // The WeChat code is the third argument. The result arrives through loginSuccess or
            // loginFailed of the wrapper above.
            accountPresenter.login("","", code,3);

        }

    }

    /**
     * The identity check stops a late callback from a replaced request from clearing the newer
     * request's view and presenter.
     */
    private static void releaseBind(IAccountView view) {
        if (accountView == view) {
            accountView = null;
            accountPresenter = null;
        }
    }
}
