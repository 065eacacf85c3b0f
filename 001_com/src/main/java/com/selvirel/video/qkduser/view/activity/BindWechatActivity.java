/*
 * Runs a WeChat authorization round trip in a screen with no visible content, then finishes with
 * the outcome. initView hands an auth request to the WeChat app. The auth code comes back in
 * onEventMainThread, which takes one of three paths: return the raw code to the caller (bind
 * mode), log in with it (login or OAuth-token-then-bind), or refresh avatar and nickname.
 * AccountPresenter reports results to the anonymous AccountViewWrapper in initData. Every path
 * ends in finish, which notifies the web bridge. onPause and onResume arm an 8000 ms failure
 * timeout for when the user returns from WeChat without a result.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.cydarex.web.QuLocalBridgeCallback;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.H5RebindWxEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.WXAuthEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkduser.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/bind_wechat")
public class BindWechatActivity extends BaseActivity {

    private IAccountView accountView;
    private IAccountPresenter accountPresenter;
    private KProgressHUD progressHud;
    private UserModel userModel;
    /**
     * When true (the default unless the intent sets should_load_member), the auth code is only
     * used to refresh avatar and nickname with the stored openid and unionid. When false, it
     * drives binding or login instead.
     */
    private boolean shouldLoadMember = true;
    /**
     * initData replaces this default with the from extra, which is null when the intent lacks it.
     * The value goes into the login reports.
     */
    private String fromSource = "2";
    private String wxAppId;
    private String loginActId = "0";
    /**
     * Soft reference to this activity that every presenter callback checks. onDestroy clears it,
     * so a callback arriving afterwards only calls finish.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Created lazily by onResume for the return-from-WeChat timeout, and emptied in onDestroy so
     * the delayed failure cannot run after destruction.
     */
    private WeakHandler timeoutHandler;
    private ReportInfo reportInfo;
    /**
     * Bind mode: the raw code goes back to the caller in the result, and the missing-app and
     * timeout toasts are suppressed.
     */
    private boolean isBindWechat = false;
    /**
     * In login mode, chooses the OAuth token path (loginByWx, then bindWx) over the
     * login-with-code path.
     */
    private boolean isGetWxOauth = false;
    /**
     * Set only by getWxAuthParamsSuccess. Every finish passes it to the bridge, so it is null on
     * all other exits.
     */
    private WXMemberInfoModel wxMemberInfo;

    /**
     * Set once the auth request was handed to WeChat. Together with hasPaused, it tells onResume
     * that the user came back from WeChat.
     */
    private boolean hasJumped;
    /**
     * Set in onPause and cleared at the end of every onResume, so it is true only on a resume that
     * follows a pause.
     */
    private boolean hasPaused;

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new SoftReference<>(this);
        overridePendingTransition(R.anim.activtiy_scale_in, 0);
        // An empty view is the whole layout, because the screen only hosts the auth round trip and
        // its loading indicator.
        View v = new View(this);
        setContentView(v);
        initialize();
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // Restores the app id and the jump and pause flags written by onSaveInstanceState, so a
        // recreated activity still arms the timeout on return from WeChat.
        if (savedInstanceState != null) {
            wxAppId = savedInstanceState.getString("wx_appid");
            hasJumped = savedInstanceState.getBoolean("extra_has_jump");
            hasPaused = savedInstanceState.getBoolean("extra_has_pause");
        }
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("wx_appid", wxAppId);
            outState.putBoolean("extra_has_jump", hasJumped);
            outState.putBoolean("extra_has_pause", hasPaused);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        super.initData();
        reportInfo = new ReportInfo();
        Intent intent = getIntent();
        // The hasExtra guards keep the field defaults when the caller omits the flag.
        if (intent.hasExtra("should_load_member")) {
            shouldLoadMember = intent.getBooleanExtra("should_load_member", true);
        }
        if (intent.hasExtra("key_is_get_wx_oauth")) {
            isGetWxOauth = intent.getBooleanExtra("key_is_get_wx_oauth", false);
        }
        wxAppId = intent.getStringExtra("wx_appid");
        fromSource = intent.getStringExtra("from");
        loginActId = intent.getStringExtra("login_act_id");
        isBindWechat = intent.getBooleanExtra("extra_is_bind_wechat", false);
        // Presenter results land in this wrapper. Each callback ends in finish, except
        // loginByWxSuccess with complete credentials, which chains into bindWx.
        accountView = new AccountViewWrapper(this) {

            @Override
            public void loginSuccess(UserModel userModel) {
                onLoginSuccess(progressHud, userModel);
            }

            @Override
            public void loginFailed(int errorCode, String errorMsg) {
                onLoginFailed(progressHud, errorCode, errorMsg);
            }

            @Override
            public void getWxAuthParamsSuccess(WXMemberInfoModel infoModel) {
                super.getWxAuthParamsSuccess(infoModel);
                wxMemberInfo = infoModel;
                if (activityRef == null || activityRef.get() == null) {
                    finish();
                } else {
                    // Falls back to the stored account user, applies the WeChat head image,
                    // nickname and sex, and saves it. It then reports success to the web layer
                    // with H5RebindWxEvent(true).
                    if (userModel == null) {
                        userModel = AccountUtil.getInstance().getUser();
                    }
                    userModel.setAvatar(infoModel.getHeadimgurl());
                    userModel.setWxNickname(infoModel.getNickname());
                    userModel.setSex(infoModel.getSex());
                    SpUtil.putData("key_wx_sex", infoModel.getSex());
                    AccountUtil.getInstance().saveUser(userModel);
                    setResult(RESULT_OK);
                    EventBus.getDefault().post(new H5RebindWxEvent(true));
                    finish();
                }
            }

            @Override
            public void getWxAuthParamsFailed(int errorCode, String errorMsg) {
                super.getWxAuthParamsFailed(errorCode, errorMsg);
                if (activityRef == null || activityRef.get() == null) {
                    finish();
                } else {
                    EventBus.getDefault().post(new H5RebindWxEvent(false));
                    finish();
                }
            }

            @Override
            public void loginByWxSuccess(WXAuthEntity wxAuthEntity) {
                super.loginByWxSuccess(wxAuthEntity);
                if (activityRef == null || activityRef.get() == null) {
                    finish();
                } else {
                    // Openid, access token and unionid must all be non-empty. A single empty one
                    // fails the flow with H5RebindWxEvent(false).
                    if (TextUtils.isEmpty(wxAuthEntity.getOpenid())
                            || TextUtils.isEmpty(wxAuthEntity.getAccessToken())
                            || TextUtils.isEmpty(wxAuthEntity.getUnionid())) {
                        SLog.w("CydaRex", "wxAuthEntity error:" + wxAuthEntity);
                        EventBus.getDefault().post(new H5RebindWxEvent(false));
                        finish();
                    } else {
                        // Persisted values; the shouldLoadMember path of onEventMainThread reads
                        // the openid and unionid back from SpUtil.
                        SpUtil.putData("key_wx_openid", wxAuthEntity.getOpenid());
                        SpUtil.putData("key_wx_unionid", wxAuthEntity.getUnionid());
                        SpUtil.putData("key_wx_access_token", wxAuthEntity.getAccessToken());
                        loginByWxToken(wxAuthEntity.getOpenid(), wxAuthEntity.getUnionid());
                    }
                }
            }

            @Override
            public void loginByWxFailed(int errorCode, String errorMsg) {
                super.loginByWxFailed(errorCode, errorMsg);
                if (activityRef == null || activityRef.get() == null) {
                    finish();
                } else {
                    EventBus.getDefault().post(new H5RebindWxEvent(false));
                    finish();
                }
            }

            @Override
            public void bindWxSuccess(Response response) {
                super.bindWxSuccess(response);
                MsgUtilsWrapper.showToast(BindWechatActivity.this, "绑定成功");
                finish();
            }

            @Override
            public void bindWxFailed(int errorCode, String errorMsg) {
                super.bindWxFailed(errorCode, errorMsg);
                MsgUtilsWrapper.showToast(BindWechatActivity.this, errorMsg, MsgUtilsWrapper.Type.WARNING);
                finish();
            }
        };
        accountPresenter = new AccountPresenter(accountView);
    }
    @Override
    protected void postInit() {
        super.postInit();
        // Skips showing the loading indicator once the activity is already finishing.
        if (!isFinishing()) {
            showLoading();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // An app id that is empty in both the intent and the saved state falls back to
        // ThirdKeyUtil.
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = ThirdKeyUtil.getWxAppId();
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId);
        // Without the WeChat app the flow fails at once. The toast appears only outside bind mode,
        // but the web layer gets H5RebindWxEvent(false) in both modes.
        if (!api.isWXAppInstalled()) {
            hideProgress();
            if (!isBindWechat) {
                MsgUtilsWrapper.showToast(this, "您还没有安装微信", MsgUtilsWrapper.Type.WARNING);
            }
            EventBus.getDefault().post(new H5RebindWxEvent(false));
            finish();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // A false return means nothing was handed off and no result will come back, so the screen
        // closes. A true return sets hasJumped, which arms the onResume timeout.
        boolean wxAuthAccessed = api.sendReq(req);
        if (!wxAuthAccessed) {
            hideProgress();
            EventBus.getDefault().post(new H5RebindWxEvent(false));
            finish();
        } else {
            hasJumped = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXAuthEvent wxAuthEvent) {
        // Handles the auth result. It hides progress first, then branches on shouldLoadMember,
        // isBindWechat and isGetWxOauth.
        hideProgress();

        if (!shouldLoadMember) {
            // The code and error code go into the result intent. Bind mode returns it to the
            // caller as is, even with an empty code.
            Intent data = new Intent();
            data.putExtra("wechat_code", wxAuthEvent.code);
            data.putExtra("wechat_error_code", wxAuthEvent.errorCode);
            if (isBindWechat) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                String code = null;
                if (data != null) {
                    code = data.getStringExtra("wechat_code");
                }
                // Login needs a code; an empty one, for example from a cancelled auth, ends with a
                // warning toast.
                if (TextUtils.isEmpty(code)) {
                    MsgUtilsWrapper.showToast(this, "微信登录失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                    finish();
                    return;
                }
                if (isGetWxOauth) {
                    fetchWxOAuthToken(code);
                } else {
                    fetchWxAuthParams(code, fromSource, loginActId);
                }
            }
        } else {
            String wxOpenId = SpUtil.getData("key_wx_openid", "");
            String wxUnionId = SpUtil.getData("key_wx_unionid", "");
            // With an empty code, nothing is requested and this method leaves the screen open.
            if (!TextUtils.isEmpty(wxAuthEvent.code)) {
                accountPresenter.setAvatarAndNickname(wxAuthEvent.code, "", wxOpenId, wxUnionId, "native");
            }
        }
    }

    private void loginByWxToken(String openId, String unionId) {
        // Binds with the ids just stored in loginByWxSuccess. The result arrives in bindWxSuccess
        // or bindWxFailed, and each shows a toast and finishes.
        accountPresenter.bindWx(openId, unionId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returned from WeChat without an auth callback: give up after a timeout
        if (hasPaused && hasJumped) {
            // Cleared at once so a later resume without a new hand-off schedules no second timer.
            // Example: leaving for WeChat pauses, returning resumes, and exactly one 8000 ms timer
            // starts.
            hasJumped = false;
            if (timeoutHandler == null){
                timeoutHandler = new WeakHandler();
            }
            timeoutHandler.postDelayed(() -> {
                // If the auth result already finished the activity, this check skips the failure
                // handling; onDestroy also removes the pending callback.
                if (ActivityUtil.isActivityAlive(BindWechatActivity.this)) {
                    hideProgress();
                    if (!isBindWechat) {
                        MsgUtilsWrapper.showToast(BindWechatActivity.this, "微信登录失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                    }
                    EventBus.getDefault().post(new H5RebindWxEvent(false));
                    finish();
                }
            }, 8000);
        }
        hasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasPaused = true;
    }

    @Override
    protected void onDestroy() {
        if (timeoutHandler != null){
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        // LoginClosedEvent is posted on every destruction, whatever the outcome.
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        // After this, presenter callbacks see a null reference and take their finish-only branch.
        activityRef.clear();
        hideProgress();
    }

    private void hideProgress() {
        dismissLoading();
    }

    @Override
    public void initTitle() {
        setTitleText("绑定微信");
    }

    private void fetchWxAuthParams(String code, String from, String actId) {
        // Login-with-code path. It aborts without an app context or network; otherwise it shows a
        // fresh progress wheel and calls login with two empty strings and the code. The result
        // comes back in loginSuccess or loginFailed.
        Context context = ContextUtil.getContext();
        if (context == null) {
            finish();
            return;
        }
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            finish();
            return;
        }
        progressHud.show();
        accountPresenter.login("", "", code, 3);
    }

    private void fetchWxOAuthToken(String uniq) {
        // OAuth path. The log records only whether the code is empty, never its value, and the
        // result comes back in loginByWxSuccess or loginByWxFailed.
        SLog.e("getWxOAuth", "uniq = " + (TextUtils.isEmpty(uniq) ? "empty" : "***"));
        Context context = ContextUtil.getContext();
        if (context == null) {
            finish();
            return;
        }
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            finish();
            return;
        }
        progressHud.show();
        // The auth code is sent with the WeChat app id, the sign key and grant type "authorization_code".
        accountPresenter.loginByWx(uniq);
    }

    private void onLoginSuccess(KProgressHUD progressHUD, UserModel userModel) {
        // Dismisses the wheel only while it is showing and the activity is not finishing.
        if (progressHUD != null && progressHUD.isShowing() && !isFinishing()) {
            progressHUD.dismiss();
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType("1").setActId(loginActId);
        // A null user counts as failure: the report gets isSuccess "1", as in onLoginFailed, and a
        // network-error toast follows. A saved user reports "0".
        if (userModel == null) {
            reportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(reportInfo);
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), StringUtils.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
            finish();
            return;
        }
        // Saves the user, updates the push alias and broadcasts LoginOrLogoutEvent(0), then
        // returns extra_login_success in the result.
        AccountUtil.getInstance().saveUser(userModel);
        PushHelper.getInstance().setPushAlias();
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        reportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(reportInfo);
        Intent data = new Intent();
        data.putExtra("extra_login_success", true);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onLoginFailed(KProgressHUD progressHUD, int errorCode, String errorMsg) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        // Reports the failure before any toast, with the same from, type and act id as the success
        // report.
        reportInfo.setFrom(fromSource).setType("1").setActId(loginActId).setIsSuccess("1");
        ReportUtil.reportLoginResult(reportInfo);
        if (progressHUD != null && progressHUD.isShowing() && !isFinishing()) {
            progressHUD.dismiss();
        }

        // Picks the toast by error code: 500 shows the common network-error string, -3301 shows a
        // fixed message, and any other code shows the server's errorMsg.
        if (errorCode == 500) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), StringUtils.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
        } else if (errorCode == -3301) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "绑定失败", MsgUtilsWrapper.Type.WARNING);
        } else {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), errorMsg, MsgUtilsWrapper.Type.WARNING);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit path comes through here, so the close animation and both bridge callbacks run
        // on each finish call. The wx callback gets wxMemberInfo, which is null unless the
        // member-info step succeeded.
        super.finish();
        overridePendingTransition(0, R.anim.activtiy_scale_out);
        QuLocalBridgeCallback.invokeTokenCallback();
        QuLocalBridgeCallback.invokeWxCallback(wxMemberInfo);
    }
}
