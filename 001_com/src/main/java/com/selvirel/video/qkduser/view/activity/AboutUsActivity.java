/*
 * Shows the app version and, half a second after setup, asks VersionCheckPresenter whether a newer
 * build exists. The presenter answers through the IVersionCheckView callbacks: a reported version
 * is stored and the hint turns red, so the next update click posts that version on EventBus
 * instead of checking again. The privacy and agreement rows open the web route with URLs from
 * H5PathUtil. Six logo taps within two seconds reveal a hidden test panel whose rows open a web
 * test page, copy the log directory into app storage, switch on persisted debug flags or show a
 * copyable device-info dialog.
 */
package com.selvirel.video.qkduser.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.hotfix.TinkerFixMemo;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TestDeviceIdManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.log.SwitchConsolePrinter;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkduser.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/about_us")
public class AboutUsActivity extends BaseActivity implements IVersionCheckView {

    /**
     * Number of logo taps needed to open the test panel, and so the length of clickTimestamps.
     */
    private static final int CLICK_COUNT = 6;
    /**
     * Window in milliseconds that all CLICK_COUNT taps must fall inside.
     */
    private static final int CLICK_INTERVAL_MS = 2000;

    @BindView(R.id.text_version)
    TextView textVersion;
    @BindView(R.id.text_version_hint)
    TextView textVersionHint;
    @BindView(R.id.tv_web_test)
    TextView mWebTestTv;
    @BindView(R.id.tv_copy_log)
    TextView mTvCopyLog;
    @BindView(R.id.layout_test)
    LinearLayout mLayoutTest;
    @BindView(R.id.tv_hotfix)
    TextView mTvHotfix;
    @BindView(R.id.tv_switch_test)
    TextView mTvSwitchTest;
    @BindView(R.id.tv_app_info)
    TextView mTvAppInfo;
    @BindView(R.id.layout_hotfix)
    LinearLayout mLayoutHotfix;

    @BindView(R.id.check_update)
    LinearLayout mCheckUpdate;
    @BindView(R.id.privacy)
    LinearLayout mPrivacy;
    @BindView(R.id.agreement)
    LinearLayout mAgreement;

    private final String tag = "AboutUsActivity";

    private IVersionCheckPresenter versionPresenter;
    /**
     * Set to true once a non-null version body arrives. It decides whether an update click posts
     * that body or runs a new check.
     */
    private boolean hasNewVersion;
    private VersionCheckBody versionBody;
    /**
     * Uptime of the last CLICK_COUNT logo taps, oldest at index 0; a zero means no tap has been
     * recorded in that slot yet.
     */
    private long[] clickTimestamps = new long[CLICK_COUNT];
    private WeakHandler handler = new WeakHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initTitle() {
        setTitleText("关于我们");
    }

    @OnClick(R.id.check_update)
    public void onCheckoutUpdates(View view) {
        // With a known newer version, the stored body is handed on as a type-8 ConfigEvent;
        // otherwise the check is simply repeated.
        if (hasNewVersion) {
            EventBus.getDefault().post(new ConfigEvent().type(8).data(versionBody));
        } else {
            versionPresenter.checkVersion();
        }
    }

    @OnClick(R.id.privacy)
    public void onPrivacy(View view){
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(this).getArgumentSecret()).go(this);
    }

    @OnClick(R.id.agreement)
    public void onAgreement(View view){
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(this).getArgument()).go(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        textVersion.setText(String.format("v%s", AppUtil.getVersionName()));
        versionPresenter = new VersionCheckPresenter(this);
        // The first check is posted 500 ms later instead of running during setup.
        handler.postDelayed(() -> versionPresenter.checkVersion(), 500);
    }

    /**
     * Called only after a non-null version body, so until then the hint keeps whatever the layout
     * sets.
     */
    private void updateVersionHint() {
        if (hasNewVersion) {
            textVersionHint.setTextColor(getResources().getColor(R.color.color_FA2640));
            textVersionHint.setText("有新版本，点击升级");
        } else {
            textVersionHint.setTextColor(getResources().getColor(R.color.color_959595));
            textVersionHint.setText("已是最新版本");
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

    @Override
    public void showVersionCheck(VersionCheckBody versionCheckBody) {
        // A null body is ignored, leaving hasNewVersion and the hint unchanged.
        if (versionCheckBody != null) {
            setVersionInfo(versionCheckBody, true);
            updateVersionHint();
        }
    }

    @Override
    public void showNoUpdate() {
    }

    /**
     * Stores the body that onCheckoutUpdates later posts and marks a newer version as known.
     */
    public void setVersionInfo(VersionCheckBody versionBody, boolean hasNewVersion) {
        this.hasNewVersion = false;
        this.versionBody = versionBody;
        this.hasNewVersion = true;
    }

    @Override
    public void showUpdateAvailable() {
        ToastUtil.show(com.selvirel.video.qkdbase.R.string.downloading_file_failed);
        // During a forced update the loading indicator is left showing.
        if (!versionPresenter.isForceUpdate()) {
            dismissLoading();
        }
    }

    @Override
    public void showUpdateFailed() {
        ToastUtil.show(com.selvirel.video.qkdbase.R.string.downloading_file_failed);
        // Same rule as in showUpdateAvailable: loading stays up only for a forced update.
        if (!versionPresenter.isForceUpdate()) {
            dismissLoading();
        }
    }

    @Override
    public void dismissUpdateDialog() {
        // The loading indicator shown here is later cleared by setUpdateVisible or by a non-forced
        // result.
        showLoading();
    }

    @Override
    public void setUpdateVisible(boolean visible) {
        dismissLoading();
    }

    @OnClick(R.id.logo)
    public void onLogoClick(View view) {
        // After the shift and the store below, index 0 holds the oldest of the last six taps,
        // which is the one the window test compares.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        //实现左移一位的末位补"0"
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        //数组末位赋值为开机时间,用于计算两次点击的间隔
        if (clickTimestamps[0] >= SystemClock.uptimeMillis() - CLICK_INTERVAL_MS) {
            // Reached when the tap six taps back is at most 2000 ms old. For example, taps 300 ms
            // apart span 1500 ms, so the sixth tap opens the panel, while taps 500 ms apart span
            // 2500 ms and do not.
            showTestInfo();
            mLayoutTest.setVisibility(View.VISIBLE);
            clickTimestamps = null;
            // A fresh zeroed array means another six taps are needed to trigger again.
            clickTimestamps = new long[CLICK_COUNT];
            //重置数组
        }
    }

    @OnClick(R.id.tv_web_test)
    public void onWebTestClick(View view) {
        Router.build("qkan://app/web_activity").with("extra_web_test", true).go(this);
        mLayoutTest.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_copy_log)
    public void onCopyLog(View view) {
        // getExternalFilesDir returns null when shared storage is unavailable; then nothing is
        // copied and the panel stays open.
        File file = ContextUtil.getContext().getExternalFilesDir("slog");
        if (file != null) {
            try {
                FileUtil.copyDirectory(SDUtil.getSdPath(ContextUtil.getContext()), file.getAbsolutePath());
            } catch (Exception e) {
               e.printStackTrace();
            }
            // Hidden whether or not the copy succeeded, since a failure is only printed.
            mLayoutTest.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_hotfix)
    public void onHotfixClick(View view) {
        // Repeated fast taps are dropped so the flags are set once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The persisted flag is what showTestInfo reads on a later visit; the static fields switch
        // debugging on for the running process.
        SpUtil.putData("key_is_test_device", true);
        TestEnvironmentUtil.isTestDevice = true;
        mTvSwitchTest.setText("调试:已打开");
        AdConstants.debug = true;
        SwitchConsolePrinter.enable();
        mLayoutTest.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_app_info)
    public void onAppInfoClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The dialog text reads indexes 0 to 2 of this array, so it expects at least three
        // entries.
        String[] city = LocationResolver.getCityInfo();
        String abGroup = ColdStartCacheManager.getInstance().getAbGroup();
        SweetAlertDialog appInfoDialog = new SweetAlertDialog(this);
        appInfoDialog.setTitleText(
                "dtu：" + AppUtil.getDtu(this) + "\n" +
                        "memberId：" + AccountUtil.getInstance().getUser().getMemberId() + "\n" +
                        "deviceId：" + DeviceUtil.getDeviceCode((Context) this) + "\n" +
                        "deviceIdTest：" + TestDeviceIdManager.getInstance().getTestDeviceId() + "\n" +
                        "abGroup：" + abGroup + "\n" +
                        "CityInfo：" + city[0] + "," + city[1] + "," + city[2]
        );
        appInfoDialog.setConfirmText("复制");
        appInfoDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                MsgUtilsWrapper.showToast(AboutUsActivity.this, "复制成功");
                // Copies exactly the text the dialog shows.
                PhoneUtils.copyToClipboard(AboutUsActivity.this, appInfoDialog.getTitleText());
                appInfoDialog.dismiss();
            }
        });
        appInfoDialog.setCancelText("取消");
        appInfoDialog.show();
    }

    private void showTestInfo() {
        // Reads the flag that onHotfixClick persists, defaulting to off.
        boolean isTestDevice = SpUtil.getData("key_is_test_device", false);
        mTvHotfix.setText(String.format("修复标签:%s", TinkerFixMemo.fixTag));
        mTvSwitchTest.setText(isTestDevice ? "调试:已打开" : "调试:已关闭");
    }
}
