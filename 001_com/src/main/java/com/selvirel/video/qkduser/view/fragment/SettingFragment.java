/*
 * Builds a settings screen: initView reads each toggle's saved preference, shows it on its switch
 * and attaches listeners that write user changes back, while A/B flags and a daily-limit model
 * decide which rows are visible. The lock-screen switch goes through a confirmation or permission
 * dialog and reports each dialog outcome. Cache size is computed on a private HandlerThread
 * created in initView and the result is posted back to the TextView; clearing uses the same
 * thread, and onDestroy drops pending work and quits it. The account, login, about and adolescent
 * rows navigate by router URIs, and the account row is gated by checkLogin.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.content.Intent;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.floatball.service.StartFloatBallService;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.CacheUtils;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

public class SettingFragment extends BaseFragment {

    @BindView(R2.id.bt_logout)
    Button mLogoutBt;
    @BindView(R2.id.sb_wifi_continue)
    SwitchButton sbWifiContinue;
    @BindView(R2.id.ll_wifi_auto_play)
    LinearLayout mLayoutAutoPlay;
    @BindView(R2.id.view_line_wifi_auto_play)
    View mLineAutoPlay;
    @BindView(R2.id.sb_wifi_auto_play)
    SwitchButton sbWifiAutoPlay;
    @BindView(R2.id.ll_float_window)
    LinearLayout     mLayoutFloatWindow;
    @BindView(R2.id.view_line_float_window)
    View             mLineFloatWindow;
    @BindView(R2.id.sb_float_window)
    SwitchButton   sbFloatWindow;
    @BindView(R2.id.sb_wifi_notify)
    SwitchButton sbWifiNotify;
    @BindView(R2.id.sb_lock_screen)
    SwitchButton mSbLockScreen;
    /**
     * 清理缓存相关
     */
    @BindView(R2.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R2.id.v_space)
    View     mVSpace;
    @BindView(R2.id.ll_lock_screen)
    LinearLayout mLlLockScreen;
    @BindView(R2.id.ll_adolescent_model)
    LinearLayout      mLlAdolescentModel;
    private SoftReference<Fragment>   selfRef;
    /**
     * Snapshots of saved preferences taken in initView; of these, only lockScreen is reassigned
     * afterwards, by the lock-screen listener, which branches on it.
     */
    private boolean                   wifiContinue;
    private boolean                   wifiNotify;
    private boolean                   wifiAutoPlay;
    private boolean                   lockScreen;
    private boolean                   floatWindow;
    /**
     * The handler runs on cacheThread's looper, so computing and clearing the cache stay off the
     * main thread; both fields are nulled in onDestroy.
     */
    private WeakHandler               cacheHandler;
    private HandlerThread             cacheThread;

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        selfRef = new SoftReference<>(this);
        // Hides the logout button when no token is stored; nothing in this class makes it visible
        // again.
        updateLogoutVisibility();
        // Defaults apply when a key was never written: continue, auto-play, lock screen and float
        // window start on, and notify starts off.
        wifiContinue = SpUtil.getData("wifi_continue", true);
        wifiNotify = SpUtil.getData("wifi_notify", false);
        wifiAutoPlay = SpUtil.getData("wifi_auto_play", true);
        lockScreen = SpUtil.getData("lock_screen", true);
        floatWindow = SpUtil.getData("user_setting_float_window",true);
        sbWifiContinue.setCheckedImmediately(wifiContinue);
        sbWifiContinue.setmOnUserCheckedChangeListener(checked -> SpUtil.putData("wifi_continue", checked));
        sbWifiAutoPlay.setCheckedImmediately(wifiAutoPlay);
        sbWifiAutoPlay.setmOnUserCheckedChangeListener(checked -> {
            // Updates the static flag alongside the stored value, so both hold the same choice.
            AccountInstance.wifiAutoPlayEnabled = checked;
            SpUtil.putData("wifi_auto_play", checked);
        });

        sbFloatWindow.setCheckedImmediately(floatWindow);
        sbFloatWindow.setmOnUserCheckedChangeListener(check -> {
            // The flag and preference are written before the early returns, so the choice is kept
            // even when no activity is attached or the A/B flag hides the feature.
            StartFloatBallService.floatWindowEnabled = check;
            SpUtil.putData("user_setting_float_window",check);
            if (getActivity() == null){
                return;
            }
            if(!AbTestManager.getInstance().isShowFloatWindow()){
                return;
            }
            try {
                Intent intent = new Intent(getActivity(), StartFloatBallService.class);
                // Extra "1" is added only when turning on with overlay permission granted. Turning
                // on without permission starts the service with no extra, and turning off sends
                // "2".
                if(check) {
                    if (FloatPermissionHalper.hasFloatPermission(getActivity())){
                        intent.putExtra("isFloatStart","1");
                    }
                }else{
                    intent.putExtra("isFloatStart","2");
                }
                getActivity().startService(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // Rows and their divider lines follow the A/B flags; a hidden row keeps its listener and
        // saved value.
        boolean autoPlayEnable = AbTestManager.getInstance().isVideoAutoPlayEnabled();
        mLayoutAutoPlay.setVisibility(autoPlayEnable ? View.VISIBLE : View.GONE);
        mLineAutoPlay.setVisibility(autoPlayEnable ? View.VISIBLE : View.GONE);

        boolean floatWindowEable = AbTestManager.getInstance().isShowFloatWindow();
        mLayoutFloatWindow.setVisibility(floatWindowEable ? View.VISIBLE : View.GONE);
        mLineFloatWindow.setVisibility(floatWindowEable ? View.VISIBLE : View.GONE);
        sbWifiNotify.setCheckedImmediately(wifiNotify);
        sbWifiNotify.setmOnUserCheckedChangeListener(checked -> SpUtil.putData("wifi_notify", checked));
        mSbLockScreen.setCheckedImmediately(lockScreen);
        // The listener branches on the lockScreen field, not on isChecked, so the field must match
        // the saved value. Each path ends by reapplying lockScreen to the switch.
        mSbLockScreen.setOnPreCheckedChangeListener((checkboxView, isChecked, nextState) -> {

            // Turning off opens a confirmation. Only the cancel-button listener flips lockScreen
            // to false and saves it, while confirm and dismissal keep it on and reset the switch.
            // Dialog reports use action 0 when shown, 1 for the cancel button, 2 for confirm and 3
            // for dismissal.
            if (lockScreen) {
                new DialogHelper.Builder()
                        .setContext(getActivity())
                        .setTitleText(getString(R.string.str_lock_screen_tip_title))
                        .setContentText(getString(R.string.str_lock_screen_tip_content))
                        .setConfirmText(getString(R.string.str_lock_screen_tip_confirm))
                        .setCancelText(getString(R.string.str_lock_screen_tip_cancel))
                        .setCancelListener((dialog)-> {
                            lockScreen = !lockScreen;
                            SpUtil.putData("lock_screen", lockScreen);
                            mSbLockScreen.setCheckedImmediately(lockScreen);
                            ReportUtil.reportLockScreenCloseDialog(new ReportInfo().setAction("1"));
                        })
                        .setOnCancelListener((dialog)-> {
                            mSbLockScreen.setCheckedImmediately(lockScreen);
                            ReportUtil.reportLockScreenCloseDialog(new ReportInfo().setAction("3"));
                        })
                        .setConfirmListener((dialog)-> {
                            mSbLockScreen.setCheckedImmediately(lockScreen);
                            ReportUtil.reportLockScreenCloseDialog(new ReportInfo().setAction("2"));
                        }).create().show();
                ReportUtil.reportLockScreenCloseDialog(new ReportInfo().setAction("0"));

                ReportUtil.reportLockScreenSwitch(new ReportInfo().setAction("0"));
            } else {
                // Turning on takes effect at once, and then a permission dialog is shown. Its
                // confirm writes true again, opens the lock-screen permission page and saves the
                // time of going to settings.
                lockScreen = !lockScreen;
                SpUtil.putData("lock_screen", lockScreen);
                mSbLockScreen.setCheckedImmediately(lockScreen);

                ReportUtil.reportLockScreenSwitch(new ReportInfo().setAction("1"));

                ReportUtil.reportLockScreenAlert(new ReportInfo().setAction("1"));
                LockScreenAlertDialog dialog = new LockScreenAlertDialog(activityRef.get());
                dialog.setmConfirmListener(v -> {
                    // Taps that ClickUtil reports as a fast double click are ignored, so the page
                    // is not opened twice.
                    if (!ClickUtil.isFastDoubleClick()) {
                        SpUtil.putData("lock_screen", true);
                        OpenPermissionPageUtils.openLockScreenPermissionPage(activityRef.get());
                        LockScreenAlertConfigModel configModel = LockScreenAlertConfigModel.getModelFromSp();
                        configModel.saveGotoSettingTimeStamp();
                        ReportUtil.reportLockScreenSettingDialog(new ReportInfo().setAction("1"));
                    }
                });
                dialog.setmCancelListener(v -> ReportUtil.reportLockScreenSettingDialog(new ReportInfo().setAction("2")));
                dialog.setmOnCancelListener(dialog1 -> ReportUtil.reportLockScreenSettingDialog(new ReportInfo().setAction("3")));
                DialogManager.showDialog(activityRef.get(), dialog);
                ReportUtil.reportLockScreenSettingDialog(new ReportInfo().setAction("0"));
            }
        });
        // The first text is read on the main thread so the row is not blank; the background post
        // below then refreshes it.
        mTvCacheSize.setText(CacheUtils.getInstance().getCacheSize());
        cacheThread = new HandlerThread("get_cache_size");
        cacheThread.start();
        // The handler is bound to the new thread's looper, so getLooper must be called after
        // start.
        cacheHandler = new WeakHandler(cacheThread.getLooper());
        cacheHandler.post(this::refreshCacheSize);

        DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_lock_screen_limit");
        // A limit of 0 or less hides the lock-screen row and its spacer; for example, 0 hides both
        // and 3 shows both.
        if (limitModel.getDailyLimit() <= 0) {
            mVSpace.setVisibility(View.GONE);
            mLlLockScreen.setVisibility(View.GONE);
        } else {
            mVSpace.setVisibility(View.VISIBLE);
            mLlLockScreen.setVisibility(View.VISIBLE);
        }

        if (AbTestManager.getInstance().isJuniorMode()) {
            mLlAdolescentModel.setVisibility(View.VISIBLE);
        } else {
            mLlAdolescentModel.setVisibility(View.GONE);
        }
    }

    private void updateLogoutVisibility() {
        if(TextUtils.isEmpty(OSUtil.getToken(getContext()))){
            mLogoutBt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFirstVisible() {
    }

    @OnClick(R2.id.ll_setting_cache)
    public void onCacheClick(View view) {
        // Only confirm does work: it posts clearCache to the cache thread, while cancel and
        // dismissal do nothing. The Runnable cast selects the post(Runnable) overload for the
        // method reference.
        new DialogHelper.Builder()
                .setContext(getActivity())
                .setTitleText(getString(R.string.str_tip))
                .setContentText(getString(R.string.str_clear_cache_tip_content))
                .setConfirmText(getString(R.string.str_confirm))
                .setCancelText(getString(R.string.str_cancel))
                .setCancelListener((dialog)-> {
                })
                .setOnCancelListener((dialog)-> {
                })
                .setConfirmListener((dialog)-> cacheHandler.post((Runnable) this::clearCache)).create().show();
    }

    @OnClick(R2.id.ll_setting_account)
    public void onAccountClick(View view) {
        // Passes source "6" to the login route when no token exists; the account page opens only
        // when a token is present.
        if (checkLogin("6"))
            Router.build("qkan://app/account_setting").go(this);
    }

    @OnClick(R2.id.ll_adolescent_model)
    public void onAdelescentModelClick(View view) {
        Router.build("qkan://app/adolescent_model_home").go(this);
    }

    /**
     * 检查登录，未登录则转登录页面
     *
     * @return true：登录，false：未登录
     */
    @Override
    public boolean checkLogin(String fromSource) {
        // An empty or missing token counts as not logged in: the login page is opened with the
        // source attached, and the method returns false.
        if (TextUtils.isEmpty(OSUtil.getToken(getContext()))) {
            Router.build("qkan://app/account_login")
                    .with("from", fromSource)
                    .go(this);
            return false;
        }
        return true;
    }

    @OnClick(R2.id.ll_about_us)
    public void onAboutClick(View view) {
        Router.build("qkan://app/about_us").go(this);
    }

    @OnClick(R2.id.bt_logout)
    public void logout(View view) {
        // Logs out first and then finishes the host activity, which closes the settings screen.
        AppDataUtil.logout(true);
        SLog.e("--show--", "logout");
        getActivity().finish();
    }

    /**
     * Runs on the cache thread: the size is computed there and only setText is posted to the view.
     * The check inside the posted block is needed because unbinding can clear mTvCacheSize between
     * posting and running.
     */
    public void refreshCacheSize() {
        String size = CacheUtils.getInstance().getCacheSize();
        if (mTvCacheSize != null) {
            mTvCacheSize.post(()-> {
                if (mTvCacheSize != null) {
                    mTvCacheSize.setText(size);
                }
            });
        }
    }

    /**
     * Clears the cache on the cache thread, then shows "0 KB" instead of measuring the size again,
     * using the same two null checks as refreshCacheSize.
     */
    public void clearCache() {
        CacheUtils.getInstance().clearCache();
        if (mTvCacheSize != null) {
            mTvCacheSize.post(()-> {
                if (mTvCacheSize != null) {
                    mTvCacheSize.setText("0 KB");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheHandler != null) {
            // A null token removes every pending refresh or clear. The thread is then quit, so no
            // further work can run on its looper.
            cacheHandler.removeCallbacksAndMessages((Object) null);
            cacheHandler = null;
        }
        if (cacheThread != null) {
            cacheThread.quit();
            cacheThread = null;
        }
    }

}
