/*
 * The main screen activity: it hosts the home, small-video and person tab fragments and a
 * full-screen video detail fragment in one container, and switches between them with hide, show
 * and remove transactions keyed by fragment tag. Startup begins in preInit, which sets up
 * cold-start state, the version presenter, the update manager and screenshot observers, and
 * continues in initIntentData, which reads intent extras, shows the splash ad and boots the chosen
 * tab. A later ColdStartEvent starts a chain that may show one permission dialog, then the
 * adolescent-mode dialog, then runs a version check or posts a highlight event, and the version
 * callbacks end in the login popup. Screenshots are found by MediaStore content observers running
 * on a background HandlerThread. Methods marked @Subscribe react to red-dot, detail-removal, toast
 * and session-timeout events. onDestroy releases the shared managers and unregisters the
 * observers.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.support.RouteParams;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.qqshare.BaseQQShareActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.TaskToastEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.qkdbase.floatball.service.StartFloatBallService;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;
import com.selvirel.video.qkdbase.permission.activity.ContinuePermissionActivity;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.LastDateHelper;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.dialog.FloatPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.Report;
import statistic.report.ReportParam;
import statistic.report.ReportUtil;

/**
 * Nothing in this class reads which of the four routes opened it; the tab comes from intent extras
 * in initIntentData and switchTabFromIntent.
 */
@Route({"qkan://app/main", "qkan://app/main_video", "qkan://app/main_small_video", "qkan://app/main_person"})
public class MainActivity extends BaseQQShareActivity implements IVersionCheckView, BottomTabManager.OnTabClickListener {

    // Milliseconds for the bottom bar fade in showVideoDetail and showBottomTab; it is public and
    // non-final, so other classes can read or change it.
    public static long ANIMATION_DURATION = 200;

    // A path that contains any of these substrings, after lowercasing, counts as a screenshot. For
    // example, "/Pictures/Screenshots/Screenshot_1.png" lowercases to text containing
    // "screenshot".
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};

    // Only the file path and capture time are queried; queryLatestScreenshot looks both columns up
    // by name, so their order here does not matter.
    private static final String[] MEDIA_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
    // Read only in onRequestPermissionsResult, which skips forwarding while this is null.
    PermissionManager permissionManager;

    // Created in the instance initializer so the handler exists before preInit runs.
    private WeakHandler weakHandler;
    // Receives the server's version info in showVersionCheck, which checks it for null first.
    private UpdateApkManger updateApkManager;
    // Created in preInit; checkVersion runs from showVideoIntroOrHighlight, and its answers come
    // back through the IVersionCheckView methods below. showUpdateAvailable and showUpdateFailed
    // call it without a null check.
    private IVersionCheckPresenter versionCheckPresenter;
    // Set to this activity in preInit; the permission and adolescent dialogs are shown through it.
    private Context activityContext;

    // Assigned in initBottomTabs and nulled in onDestroy. switchTab, hideAllFragments,
    // showVideoDetail and hideOtherFragments use it without checks, so they must run after
    // initBottomTabs and before onDestroy.
    private FragmentManager fragmentManager;

    // Bound from the layout by ButterKnife; public so other classes can reach the bar.
    @BindView(R.id.main_bottom_tab_bar) public BottomTabLayout mBottomTabBar;
    @BindView(R.id.main_fragment_container) FrameLayout mContainer;
    @BindView(R.id.main_line) View mLine;

    // Each tag names one fragment slot in the container. Lookups by tag let a tab fragment be
    // created once and then only hidden and shown, and the same holds for fragments the framework
    // restores under these tags.
    private final String videoFragmentTag = "fragment_video";
    private final String smallVideoFragmentTag = "fragment_small_video";
    private final String personFragmentTag = "fragment_person";
    // The detail fragment is removed, not hidden, by hideAllFragments, so any tab switch makes the
    // next showVideoDetail build it anew.
    private final String detailFragmentTag = "fragment_detail";

    // Starts true and turns false only once both start_mode and a positive start_timestamp were
    // found and removed. After that, initIntentData skips all extras, the tab index included.
    private boolean intentPending = true;
    // True between setDetailMode(true) and setDetailMode(false); onEventRemoveDetail only acts
    // while it is set.
    private boolean detailShowing;

    // onKeyDown treats a cleared or missing reference as a handled back press; it is cleared in
    // onDestroy.
    private SoftReference<Activity> activityRef;
    // Gets the first chance at every back press in onKeyDown; onEventRemoveDetail drops it when
    // the detail page closes.
    private BackPressedCallback backPressedCallback;
    // Kept in step by switchTab and initIntentData, and sent in every LoadTabEvent that refreshes
    // the visible tab.
    private BottomTabType currentTab = BottomTabType.HOME;

    // Set in onDestroy. showSessionTimeOutDialog also sets it while its dialog is open, to block a
    // second dialog.
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    // Wall-clock time of the last back press that counted as a first press; starts at 0, so the
    // first press always counts as first.
    private long lastBackTime;
    // elapsedRealtime stamp set in both onStop and onResume. onResume compares against it to
    // decide whether the app was away long enough to reload the tab.
    private long lastStopTime = 0;
    // 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes of elapsedRealtime between a stop and the
    // next resume.
    private final long BACK_REFRESH_INTERVAL = 30 * 60 * 1000;

    {
        weakHandler = new WeakHandler();
    }

    // Return true to consume the back key; false lets onKeyDown go on with its own handling.
    public interface BackPressedCallback {
        boolean onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected void preInit() {
        // The cold-start cache flag and start count are set before super.preInit() runs.
        initColdStartCache();
        // Zero enter and exit animations, so the main screen appears without a transition.
        overridePendingTransition(0, 0);
        super.preInit();
        // Both timers start here. The onCreate timer ends at the end of initIntentData and the
        // onResume timer ends in onResume.
        TimeConsumingHelper.getInstance().begin("MainActivity_onCreate");
        TimeConsumingHelper.getInstance().begin("MainActivity_onResume");
        initView();
        this.activityContext = this;
        this.versionCheckPresenter = new VersionCheckPresenter(this);
        this.updateApkManager = new UpdateApkManger.Builder(this).build();
        initData();
        // Soft reference checked by onKeyDown and cleared in onDestroy.
        activityRef = new SoftReference<Activity>(this);
        TimeConsumingHelper.getInstance().begin("CpcAdUtil");
        CpcAdUtil.refreshAds(this);
        TimeConsumingHelper.getInstance().end("CpcAdUtil");
        // Post cards stay disabled until showVideoIntroOrHighlight takes its no-intro branch and
        // enables them.
        PostCardManager.enabled = false;
        // Initializes with argument 1 only when nothing has initialized the helper yet, so a
        // repeat create does not initialize twice.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(1);
        }

        // Registered last; onDestroy unregisters both observers and stops their thread.
        registerScreenshotObservers();
    }

    // A positive cached count marks a cache as present. With no cache, the flag is cleared and the
    // start count resets to 1. Either way the splash report then sends action "1" or "0" from the
    // clean-memory splash test flag.
    private void initColdStartCache() {
        if (ColdStartCacheManager.getInstance().getCacheCount() > 0) {
            ColdStartCacheManager.getInstance().setHasCache(true);
        } else {
            ColdStartCacheManager.getInstance().setHasCache(false);
            ColdStartCacheManager.getInstance().setStartCount(1);
        }
        ReportUtil.reportColdStartSplash(new ReportInfo().setAction(AbTestManager.getInstance().isCleanMemorySplash() ? "1" : "0"));
    }

    /**
     * add screenshot listener
     */
    private ContentObserver internalImageObserver;
    // Both observers are kept so unregisterScreenshotObservers can remove them; a null one is
    // skipped.
    private ContentObserver externalImageObserver;
    private HandlerThread screenshotThread;
    private Handler screenshotHandler;

    // A dedicated HandlerThread receives onChange callbacks, so the MediaStore query in
    // queryLatestScreenshot runs off the main thread. Both the internal and external image tables
    // share that thread. With notifyForDescendants false, only changes reported for these exact
    // URIs or their ancestors trigger onChange, not changes reported for a single item's URI.
    private void registerScreenshotObservers() {
        screenshotThread = new HandlerThread("Screenshot_Observer");
        screenshotThread.start();
        screenshotHandler = new Handler(screenshotThread.getLooper());
        internalImageObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, screenshotHandler);
        externalImageObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenshotHandler);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalImageObserver);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalImageObserver);
    }

    // elapsedRealtime of the last reported screenshot. It starts at 0, so the first detection
    // passes the 10-second throttle on any device up for more than 10 seconds. It is only touched
    // on the screenshot thread.
    private long lastScreenshotTime;
    // Remembers which table it watches, so each change is answered by querying that same table.
    private class MediaContentObserver extends ContentObserver {
        private Uri contentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("--show--", contentUri.toString());
            // Runs on the screenshot handler's thread and re-reads the newest row, whatever
            // changed.
            queryLatestScreenshot(contentUri);
        }
    }

    // The sort string carries "limit 1", so at most the newest row by date_added comes back. Any
    // exception is printed and swallowed, for example a SecurityException when the app lacks read
    // access to images. The finally block closes the cursor on every path.
    private void queryLatestScreenshot(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, MEDIA_PROJECTION, null, null, "date_added desc limit 1");
            if (cursor == null) {
                return;
            }

            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                String data = cursor.getString(dataIndex);
                long dateTaken = cursor.getLong(dateTakenIndex);
                onScreenshotTaken(data, dateTaken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // Called on the screenshot thread. It reports only while the app is in the foreground and more
    // than 10 s have passed since the last report, and the stamp moves only when a report is sent.
    // For example, with shots at 0 s, 4 s and 12 s, the shots at 0 s and 12 s are reported and the
    // one at 4 s is dropped.
    private void onScreenshotTaken(String data, long dateTaken) {
        if (isScreenshotPath(data, dateTaken)) {
            Log.d("--show--", data + " " + dateTaken);
            if (OS.isForeground() && SystemClock.elapsedRealtime() - lastScreenshotTime > 10 * 1000) {
                QkdApi.getConfigApi().reportShot();
                ReportUtil.reportScreenshot();
                lastScreenshotTime = SystemClock.elapsedRealtime();
            }

        } else {
            Log.d("--show--", "Not screenshot event");
        }

    }

    // The path is lowercased once and then scanned for each keyword; the first match returns true.
    // For example, "/DCIM/Screen_Capture/a.jpg" matches "screen_capture".
    private boolean isScreenshotPath(String path, long dateTaken) {
        String pathLowerCase = path.toLowerCase();
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (pathLowerCase.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    // Observers come off the content resolver before the thread quits; quit drops any callbacks
    // still queued on it.
    private void unregisterScreenshotObservers() {
        if (internalImageObserver != null) {
            getContentResolver().unregisterContentObserver(internalImageObserver);
        }

        if (externalImageObserver != null) {
            getContentResolver().unregisterContentObserver(externalImageObserver);
        }

        if (screenshotThread != null) {
            screenshotThread.quit();
        }
    }

    /**
     * 显示视频详情
     */
    public void showVideoDetail(Bundle bundle, int translateY) {
        // Needs the bound views. It clears intro hints, drops the container's bottom margin so the
        // detail fills the screen, and keeps translateY for the ListDetailSwitchEvent that
        // setDetailMode posts.
        if (mContainer != null && mBottomTabBar != null) {
            // clearIntroDelays also removes every intro view.
            MainTabIntroManager.getInstance().clearIntroDelays();
            ((RelativeLayout.LayoutParams)mContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
            transLateY = translateY;
            mBottomTabBar.animate().alpha(0f).setDuration(ANIMATION_DURATION);
            mBottomTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBottomTabBar != null) {
                        mBottomTabBar.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                        BottomTabManager.getInstance().setTabClickable(true);
                    }
                }
            }, 500);
            // An existing detail fragment is reused and shown again, and the new bundle is not
            // applied to it. The bundle reaches only a freshly routed fragment.
            Fragment fragment = fragmentManager.findFragmentByTag(detailFragmentTag);
            if (fragment == null) {
                fragment = createRouteFragment("qkan://app/fragment/video_detail_fragment", bundle);
            }
            if (fragment != null && !fragment.isAdded()) {
                fragmentManager.beginTransaction().add(R.id.main_fragment_container, fragment, detailFragmentTag).commitAllowingStateLoss();
            } else if (fragment != null) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            setDetailMode(true);

            // Tells subscribers that the detail page opened, as a HighLightEvent of type 4.
            EventBus.getDefault().post(new HighLightEvent().type(4));
        }
    }

    // Restores the 44 dp bottom margin and the bar, then returns to HOME without a post card or
    // intent arguments. switchTab removes the detail fragment on the way, and hideOtherFragments
    // hides any stray container fragments.
    public void showBottomTab() {
        if (mContainer != null && mLine != null && mBottomTabBar != null) {
            ((RelativeLayout.LayoutParams)mContainer.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(44));
            mLine.setVisibility(View.VISIBLE);
            mBottomTabBar.setVisibility(View.VISIBLE);
            mBottomTabBar.animate().alpha(1f).setDuration(ANIMATION_DURATION);
            switchTab(BottomTabType.HOME, false, false);
            setDetailMode(false);
            hideOtherFragments();
        }
    }

    // Last translateY passed to showVideoDetail; every ListDetailSwitchEvent carries it, including
    // the one sent when the detail page closes.
    private int transLateY;

    // Switch state 2 means entering the detail page and 1 means leaving it. The window's
    // fullscreen flag changes only on devices without a notch. On entry it is applied through a
    // posted runnable. On exit any still-pending runnable is removed, so a quick exit cannot turn
    // fullscreen back on after it was cleared.
    private void setDetailMode(boolean fullscreen) {
        BottomTabManager.getInstance().setTabClickable(!fullscreen);
        this.detailShowing = fullscreen;
        ListDetailSwitchEvent event = new ListDetailSwitchEvent();
        event.setSwitchState(fullscreen ? 2 : 1);
        event.setTransLateY(transLateY);
        EventBus.getDefault().post(event);
        if (!NotchScreenUtil.hasNotch(this)) {
            if (fullscreen) {
                if (weakHandler != null) {
                    weakHandler.post(fullscreenRunnable);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                updateStatusBar(true);
                if (weakHandler != null) {
                    weakHandler.removeCallbacks(fullscreenRunnable);
                }
            }
        }
    }

    // Skipped once the activity is finishing, since it may run after the user left.
    Runnable fullscreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                updateStatusBar(false);
            }
        }
    };

    // The fragment manager is fetched here, so every tab switch depends on this having run first.
    // HOME is the default tab, and this activity receives both first and repeat tab clicks.
    @Override
    protected void initBottomTabs() {
        fragmentManager = getSupportFragmentManager();
        BottomTabManager.getInstance().setBottomTab(this, mBottomTabBar)
                .addItem(BottomTabType.HOME, true)
                .addItem(BottomTabType.SMALL_VIDEO, true)
                .addItem(BottomTabType.PERSON, false)
                .setDefaultPosition(BottomTabType.HOME)
                .setOnTabClickListener(this)
                .initialise();
    }

    @Override
    protected void initIntentData() {
        if (intentPending && getIntent() != null) {
            // Both start_mode and a positive start_timestamp must be present. Only then are they
            // removed and intentPending cleared, so the same launch extras are not handled again.
            String type = RouteParams.getInstance(getIntent()).getString("start_mode");
            long timeStamp = getIntent().getLongExtra("start_timestamp", -1);
            if (!TextUtils.isEmpty(type) && timeStamp > 0) {
                getIntent().removeExtra("start_mode");
                getIntent().removeExtra("start_timestamp");
                intentPending = false;
            }
            // An optional tab from the launcher of this screen. It sets the tab initDetailBoot
            // shows and selects it in the bar.
            BottomTabType bottomTabType = (BottomTabType) getIntent().getSerializableExtra("extra_main_tab_index");
            if (bottomTabType != null) {
                this.currentTab = bottomTabType;
                BottomTabManager.getInstance().checkBottomTab(currentTab);
            }
        }
        // A new splash helper is made on every call; onStop skips whatever ad it is showing.
        splashHelper = new SplashHelper();
        splashHelper.showSplashAd(this);
        // Shows the chosen tab with its post card and applies intent extras to HOME.
        initDetailBoot();
        registerPushIfSupported(this);
        TimeConsumingHelper.getInstance().end("MainActivity_onCreate");
    }

    // Registers push only on a supported ROM whose version parses to at least 4.1. "5.0"
    // registers, "4.0" does not, and a non-numeric "V10" parses to 0 and is skipped.
    private static void registerPushIfSupported(Activity activity) {
        if (DeviceUtil.isSupportedRom()) {
            float version = parseFloatVersion(DeviceUtil.getRomVersion());
            if (version >= 4.1f) {
                PushManager.register(activity);
            }
        }
    }

    // Empty or non-numeric text yields 0, which stays below every threshold used here.
    private static float parseFloatVersion(String version) {
        if (!TextUtils.isEmpty(version) && PushUtil.isNumeric(version)) {
            return Float.parseFloat(version);
        }
        return 0;
    }

    @Override
    protected void onSecondaryInit() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells subscribers the screen paused, as a HighLightEvent of type 7.
        EventBus.getDefault().post(new HighLightEvent().type(7));
    }

    // Runs from onDestroy and does nothing on Android 9 (P) or newer. A test flag picks between
    // the server-chosen icon and the timed rotation, and any exception is dropped so closing the
    // screen is never interrupted.
    private void updateAppIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        try {
            if (AbTestManager.getInstance().isUseOldAppIconConfig()) {
                switchIconByServer();
            } else {
                switchIconByTimer();
            }
        } catch (Exception e) {
        }
    }

    // Switches only when both stored icon ids are legal and differ, moving the local icon to the
    // server's choice.
    private void switchIconByServer() {
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (!IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon()) ||
                !IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon()) ||
                TextUtils.equals(iconConfigModel.getServerIcon(), iconConfigModel.getLocalIcon())) {
            return;
        }
        changeAppIcon(iconConfigModel, iconConfigModel.getLocalIcon(), iconConfigModel.getServerIcon());
    }

    // A negative period turns rotation off. A period of 0 switches to the next icon on every call,
    // and any other period switches only once the model reports the icon overdue.
    private void switchIconByTimer() {
        int iconChangeTimer = AbTestManager.getInstance().getAppIconChangePeriod();
        if (iconChangeTimer < 0) {
            return;
        }
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (!IconConfigModel.isIconIdLegal(iconConfigModel.getServerIcon()) ||
                !IconConfigModel.isIconIdLegal(iconConfigModel.getLocalIcon())) {
            return;
        }
        if (AbTestManager.getInstance().getAppIconChangePeriod() == 0 ||
                iconConfigModel.isIconOverdue()) {
            String nextIcon = iconConfigModel.getNextIconIndex();
            changeAppIcon(iconConfigModel, iconConfigModel.getLocalIcon(), nextIcon);
        }
    }

    // Each icon id maps to a component name: "0" maps to package +
    // ".qkdbase.activity.JumpActivity", and any other id such as "2" maps to package +
    // ".qkdbase.activity.JumpActivity_2". The old one is disabled and the new one enabled with
    // DONT_KILL_APP, so the process is not killed. The new id and time are then saved under
    // key_icon_config, so the next check starts from the icon now shown.
    private void changeAppIcon(IconConfigModel modifyModel, String oldIcon, String newIcon) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(
                new ComponentName(this, getPackageName() + (TextUtils.equals(oldIcon, "0") ? ".qkdbase.activity.JumpActivity" : ".qkdbase.activity.JumpActivity_" + oldIcon)),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(
                new ComponentName(this, getPackageName() + (TextUtils.equals(newIcon, "0") ? ".qkdbase.activity.JumpActivity" : ".qkdbase.activity.JumpActivity_" + newIcon)),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        ReportUtil.reportAppIconChange(new ReportInfo().setType(newIcon));
        modifyModel.setLocalIcon(newIcon);
        modifyModel.setLastChangeIconTimeStamp(System.currentTimeMillis());
        modifyModel.saveModelToSp("key_icon_config");
    }

    @Override
    protected void onDestroy() {
        // Icon switching, the presenter teardown and the manager releases all run before
        // super.onDestroy; activityRef is cleared after it and the screenshot observers go last.
        InitializeManager.onMainScreenClosed();
        updateAppIcon();
        if (versionCheckPresenter != null) {
            versionCheckPresenter.onDestroy();
        }
        if (weakHandler != null) {
            // Drops every pending callback and message, including any delayed first-launch setup
            // or adolescent dialog that has not run yet.
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!ListUtils.isEmpty(fragments)) {
                fragments.clear();
            }
            fragmentManager = null;
        }
        // Blocks showSessionTimeOutDialog from opening a dialog on a dying screen.
        destroyed.set(true);
        MainTabIntroManager.getInstance().destroy();
        BottomTabManager.getInstance().onDestroy();
        AdManager2.getInstance().release();
        LoginPopupManager.getInstance().reset();
        NetworkUtil.release();
        ShareEnableManager.getInstance().release();
        ColdStartCacheManager.getInstance().clear();
        PushHelper.getInstance().resetPermanentNotificationStatus();
        super.onDestroy();
        activityRef.clear();

        unregisterScreenshotObservers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for switchTabFromIntent and later
        // switchTab calls.
        setIntent(intent);
        switchTabFromIntent(true);
    }

    // Acts only for a new intent with a non-empty "type" and a bound bar. "person" maps to PERSON,
    // "small_video" maps to SMALL_VIDEO, and any other value falls back to HOME. The tab switches
    // with its post card and intent arguments, and then the bar selection follows.
    private void switchTabFromIntent(boolean isNewIntent) {
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                if (isNewIntent && mBottomTabBar != null) {
                    BottomTabType bottomTabType = BottomTabType.HOME;
                    switch (type) {
                        case "person":
                            bottomTabType = BottomTabType.PERSON;
                            break;
                        case "small_video":
                            bottomTabType = BottomTabType.SMALL_VIDEO;
                            break;
                    }
                    switchTab(bottomTabType, true, true);
                    BottomTabManager.getInstance().checkBottomTab(bottomTabType);
                }
            }
        }
    }

    @Override
    public void onTabClick(BottomTabType type) {
        EventBus.getDefault().post(new CheckTabEvent(type));
        switchTab(type, true, false);
        switch (type) {
            case HOME:
                break;
            case SMALL_VIDEO:
                BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.SMALL_VIDEO, View.GONE);
                RedDotManager.getInstance().markSmallDotShown();
                break;
            case PERSON:
                RedDotManager.getInstance().reportPendingFrom4();
                break;
        }
    }

    @Override
    public void onRepeatClick(BottomTabType type) {
        EventBus.getDefault().post(new LoadTabEvent(type));
        switch (type) {
            case HOME:
                RedDotManager.getInstance().hideHomeRedDot();
                break;
        }
    }

    // Records the tab, reports its menu key ("1", "2" or "3"), finds the fragment by tag or routes
    // a new one, and hides everything else. It then adds the fragment if new or shows it if
    // already added, and may fetch a post card. checkTab matters only for HOME, whose arguments
    // are replaced by the current intent's extras. Commits allow state loss, so a switch after
    // state is saved does not throw.
    private void switchTab(BottomTabType tab, boolean postCard, boolean checkTab) {
        Fragment fragment = null;
        String tagName = null;
        currentTab = tab;
        switch (tab) {
            case HOME:
                reportMenuClick("1");
                tagName = videoFragmentTag;
                fragment = fragmentManager.findFragmentByTag(videoFragmentTag);
                if (fragment == null) {
                    fragment = createRouteFragment("qkan://app/fragment/video_fragment", null);
                }
                if (checkTab) {
                    fragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                }
                break;
            case SMALL_VIDEO:
                reportMenuClick("2");
                tagName = smallVideoFragmentTag;
                fragment = fragmentManager.findFragmentByTag(smallVideoFragmentTag);
                if (fragment == null) {
                    fragment = createRouteFragment("qkan://app/fragment/small_video_fragment", null);
                }
                break;
            case PERSON:
                // Syncs watch history before the person page shows, and marks the person-tab intro
                // as shown.
                VideoHistoryManager.getInstance().notifySync();
                reportMenuClick("3");
                tagName = personFragmentTag;
                Fragment personFragment = fragmentManager.findFragmentByTag(personFragmentTag);
                if (personFragment == null) {
                    personFragment = createRouteFragment("qkan://app/fragment/person_fragment", null);
                }
                fragment = personFragment;
                MainTabIntroManager.getInstance().markPersonTabIntroShown();
                break;
        }
        hideAllFragments();
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.main_fragment_container, fragment, tagName).commitAllowingStateLoss();
        } else if (fragment != null) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        showTabPostCard(tab, postCard);
    }

    // Sends report event 119 with the tab's menu key.
    private void reportMenuClick(String menu) {
        Report.reportEvent(119, ReportParam.create("menu_key", menu).toMap());
    }

    // Runs only when postCard is true. HOME fetches "VideoSimpleMenuFragment" only after
    // key_intro_video_list is set, SMALL_VIDEO fetches nothing, and PERSON always fetches
    // "PersonFragment".
    private void showTabPostCard(BottomTabType tab, boolean postCard) {
        if (postCard) {
            String cardName = null;
            switch (tab) {
                case HOME:
                    if (SpUtil.getData("key_intro_video_list", false)) {
                        cardName = "VideoSimpleMenuFragment";
                    }
                    break;
                case SMALL_VIDEO:
                    break;
                case PERSON:
                    cardName = "PersonFragment";
                    break;
            }
            if (!TextUtils.isEmpty(cardName)) {
                PostCardManager.getInstance().fetchCard(this, cardName);
            }
        }
    }

    // Each tab fragment found is hidden in its own transaction; the detail fragment is removed, so
    // leaving the detail page discards it.
    private void hideAllFragments() {
        Fragment videoFragment = fragmentManager.findFragmentByTag(videoFragmentTag);
        Fragment smallVideoFragment = fragmentManager.findFragmentByTag(smallVideoFragmentTag);
        Fragment personFragment = fragmentManager.findFragmentByTag(personFragmentTag);
        Fragment detailFragment = fragmentManager.findFragmentByTag(detailFragmentTag);
        if (videoFragment != null) {
            fragmentManager.beginTransaction().hide(videoFragment).commitAllowingStateLoss();
        }
        if (smallVideoFragment != null) {
            fragmentManager.beginTransaction().hide(smallVideoFragment).commitAllowingStateLoss();
        }
        if (personFragment != null) {
            fragmentManager.beginTransaction().hide(personFragment).commitAllowingStateLoss();
        }
        if (detailFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(detailFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Hides the fragments of the tab container that switchTab does not handle by tag (for example
     * ones restored under another tag), so only the tab it showed stays visible.
     */
    private void hideOtherFragments() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            // Only visible fragments placed in the main container are hidden; fragments in other
            // containers are left alone.
            if (fragment.getId() == R.id.main_fragment_container && !fragment.isHidden()
                    && !videoFragmentTag.equals(tag) && !smallVideoFragmentTag.equals(tag)
                    && !personFragmentTag.equals(tag) && !detailFragmentTag.equals(tag)) {
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    // The bundle is attached only when given. The router's result is cast to a support Fragment,
    // and callers treat a null result as nothing to add.
    private Fragment createRouteFragment(String url, Bundle bundle) {
        IRouter iRouter = Router.build(url);
        if (bundle != null) {
            iRouter.with(bundle);
        }
        return (Fragment)iRouter.getFragment(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to subscribers as a WindowFocusChangedEvent.
        EventBus.getDefault().post(new WindowFocusChangedEvent(hasFocus));
    }

    @Override
    public void showVersionCheck(VersionCheckBody info) {
        // No version info leads straight to the login popup. An ignored version gets the popup
        // plus the home post card, and any other version goes to the update manager with this
        // activity.
        if (info == null) {
            showLoginPopup();
        } else if (isVersionIgnored(info)) {
            showLoginPopup();
            PostCardManager.getInstance().fetchCard(this, "VideoSimpleMenuFragment");
        } else if (updateApkManager != null) {
            updateApkManager.checkUpdate(info, this);
        }
    }

    /**
     * About's "有新版本，点击升级" posts ConfigEvent 8 with the version it found: the update dialog opens on the page in
     * front (About), the user having asked for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRequested(ConfigEvent event) {
        if (event.type == 8 && event.data instanceof VersionCheckBody) {
            // Builds a fresh manager on the top activity, so the dialog opens over the page that
            // asked. It passes null where showVersionCheck passes this activity.
            new UpdateApkManger.Builder(ActivityTaskManager.getTopActivity()).build().checkUpdate((VersionCheckBody) event.data, null);
        }
    }

    @Override
    public void showNoUpdate() {
        showLoginPopup();
    }

    // Shown only when the manager allows it for a new day; any Throwable from showing it is
    // swallowed.
    private void showLoginPopup() {
        if (LoginPopupManager.getInstance().shouldShowOnNewDay(this)) {
            try {
                LoginPopupManager.getInstance().show(this, LoginPopupManager.Type.USE_DAYS);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void showUpdateAvailable() {
        ToastUtil.show(R.string.downloading_file_failed);
        // A forced update withholds the login popup; otherwise the popup still follows.
        if (!versionCheckPresenter.isForceUpdate()) {
            showLoginPopup();
        }
    }

    @Override
    public void showUpdateFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!versionCheckPresenter.isForceUpdate()) {
            showLoginPopup();
        }
    }

    @Override
    public void dismissUpdateDialog() {

    }

    @Override
    public void setUpdateVisible(boolean visible) {
        // Once the update UI is hidden, the home post card is fetched.
        if (!visible) {
            PostCardManager.getInstance().fetchCard(this, "VideoSimpleMenuFragment");
        }
    }

    // Gray releases compare the stored ignored version with the body's version; others compare the
    // stored operate count. With a stored 305, a body version of 305 is ignored and 306 is not.
    // The defaults of 0 ignore nothing unless the body's value is 0 or less.
    private boolean isVersionIgnored(@NonNull VersionCheckBody body) {
        if (body.isVersionGray()) {
            int ignoreVersion = SpUtil.getData("key_version_ignore_gray", 0);
            return ignoreVersion >= body.getVersion();
        } else {
            long ignoreOperate = SpUtil.getData("key_version_ignore_operate", 0L);
            return ignoreOperate >= body.getOperateCountLong();
        }
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: the callback, the activity reference, the list card dialog,
        // then the double-press check. Every handled path returns true, so super runs only for
        // other keys or after an exception.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (backPressedCallback != null && backPressedCallback.onBackPressed()) {
                    return true;
                }
                if (activityRef == null || activityRef.get() == null) {
                    return true;
                }
                if (PostCardManager.getInstance().showListCardDialog(this)) {
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    return true;
                }
                // A press more than 2 s after the last first press reloads the current tab and, at
                // most once per 24 h of LocaleTimeTask time, tries the "main_back" post card,
                // saving the time only when it showed. A press within 2 s clears session data
                // instead; for example, presses at 0 s and 1.5 s clear it, while 0 s and 3 s both
                // count as first presses.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    lastBackTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new LoadTabEvent(currentTab));
                    if (LocaleTimeTask.getInstance().getCurrentTime() >= SpUtil.getData("key_app_back_timestamp", 0L).longValue() + 24 * 3600 * 1000L &&
                            PostCardManager.getInstance().showPostCard(this, "main_back")) {
                        SpUtil.putData("key_app_back_timestamp", Long.valueOf(LocaleTimeTask.getInstance().getCurrentTime()));
                    }
                } else {
                    AppDataUtil.clearSessionData();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // A removal hides the person dot and clears the pending report. Otherwise the dot shows
        // only while the small-video dot is hidden and there are messages or any collect, offline
        // or bookshelf flag.
        if (event.isRemoveTabRedDot()) {
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.GONE);
            RedDotManager.getInstance().setReportPending(false);
        } else {
            if (RedDotManager.getInstance().getSmallVideoDotHidden()) {
                HeartModel heartModel = event.getmHeartModel();
                HeartModel.RedSpotEntity redSpotEntity = heartModel.getRedSpot();
                int red1 = redSpotEntity.getMessage();
                boolean red2 = redSpotEntity.isCollect();
                boolean red3 = redSpotEntity.isOffline();
                boolean red4 = redSpotEntity.isBookshelf();
                if (red1 > 0 || red2 || red3 || red4) {
                    RedDotManager.getInstance().setReportPending(true);
                    BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRemoveDetail(RemoveVideoDetailEvent event) {
        // Acts only while the detail page shows; the back callback is dropped before returning to
        // HOME.
        if (detailShowing) {
            backPressedCallback = null;
            showBottomTab();
        }
    }

    public boolean isDetailShowing() {
        return detailShowing;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToastEvent(TaskToastEvent event) {
        String toast = event.getToastMessage();
        // Empty toast text is ignored.
        if (!TextUtils.isEmpty(toast)) {
            MsgUtilsWrapper.showToast(this, toast);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadFinishEvent loadFinishEvent) {
        // A finished load stops the bar's running animation.
        BottomTabManager.getInstance().cancelAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Only a type-5 event whose data is the Integer 99 adds the bookshelf dot, and only while
        // the small-video dot is hidden.
        if (event.type == 5 &&
                event.data != null && ((Integer) event.data) == 99 && RedDotManager.getInstance().getSmallVideoDotHidden()) {
            PersonRedDotManager.addRedDot(PersonRedDotManager.Action.BOOKSHELF);
            RedDotManager.getInstance().setReportPending(true);
            BottomTabManager.getInstance().setRedDotVisibility(BottomTabType.PERSON, View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBSessionTimeOutEvent event) {
        // Logs out first, then tells the user.
        AppDataUtil.logout(false);
        showSessionTimeOutDialog();
    }

    @Override
    public void onPageRefresh() {
        refresh(false);
    }

    // Returns the bar's PERSON item, for callers that need that view.
    public View getPersonTabView() {
        return BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON);
    }

    // Returns when finishing or while destroyed is set. The dialog opens on the top activity if
    // there is one. Setting destroyed afterwards makes further timeout events skip a second dialog
    // until confirm or cancel resets it.
    private void showSessionTimeOutDialog() {
        if (isFinishing() || destroyed.get()) {
            return;
        }
        new DialogHelper.Builder()
                .setContext(ActivityTaskManager.getTopActivity() == null ? this : ActivityTaskManager.getTopActivity())
                .setTitleText(getString(R.string.str_tip))
                .setContentText(getString(R.string.str_session_time_out_tip))
                .setConfirmText(getString(R.string.str_confirm))
                .setOnCancelListener(di -> destroyed.set(false))
                .setConfirmListener(dialog -> destroyed.set(false))
                .create()
                .show();
        destroyed.set(true);
    }

    @Override
    protected void onStop() {
        // Lock screen amounts are recorded before super.onStop.
        LockScreenAmountUtil.record();
        super.onStop();
        VideoHistoryManager.getInstance().notifySync();
        // The stop time lets onResume tell whether 30 minutes passed in the background.
        lastStopTime = SystemClock.elapsedRealtime();
        MainTabIntroManager.getInstance().clearIntroDelays();
        if (splashHelper != null) {
            // Any splash ad still showing is skipped once the screen stops.
            splashHelper.skipSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deferred initialization is scheduled 1 s after each resume until the helper reports it
        // done.
        if (!AppInitializeHelper.getInstance().isDelayInitialized()) {
            weakHandler.postDelayed(() -> AppInitializeHelper.getInstance().delayInitialize(), 1000);
        }
        // Reloads the current tab after 30 minutes or more away; lastStopTime of 0 means no stop
        // yet, so the first resume never reloads.
        if (lastStopTime != 0 && SystemClock.elapsedRealtime() - lastStopTime >= BACK_REFRESH_INTERVAL) {
            EventBus.getDefault().post(new LoadTabEvent(currentTab));
        }
        lastStopTime = SystemClock.elapsedRealtime();
        TimeConsumingHelper.getInstance().end("MainActivity_onResume");
        TimeConsumingHelper.getInstance().end("App");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2801 is the request code showFloatPermissionDialog uses to launch
        // ContinuePermissionActivity. The float ball starts if the test flag and permission allow,
        // and the permission status is reported either way.
        if (requestCode == 2801) {
            if (AbTestManager.getInstance().isShowFloatWindow() && FloatPermissionHalper.hasFloatPermission(this)) {
                try {
                    startService(new Intent(this, StartFloatBallService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ReportUtil.reportPermissionStatus(new ReportInfo().setName("name_float").setIsOpen(AbTestManager.getInstance().isShowFloatWindow() && FloatPermissionHalper.hasFloatPermission(this) ? "1" : "0"));
        }
    }

    // Created in initIntentData; onStop skips its ad.
    private SplashHelper splashHelper;

    // Runs 1 s after a ColdStartEvent. It marks the first start done, creates the permanent
    // notification and reports notification status. On a new day it picks at most one dialog: the
    // notification dialog, the lock-screen dialog or the float-permission dialog. Each dialog
    // continues the chain on dismiss; with no dialog, a type-2 NotificationDialogEvent is posted
    // and the chain continues at once.
    private void onFirstLaunchSetup() {
        SpUtil.putData("key_is_first_start", false);
        PushHelper.getInstance().createPermanentNotification(7);

        ReportUtil.reportNotifyStatus(new ReportInfo().setIsNotifyOpen(PushHelper.getInstance().isNotificationEnabled(this) ? "1" : "0")
                .setFromAppVersion(SpUtil.getData("key_version_user_clicked", 0) + ""));
        if (LastDateHelper.isNewDay()) {
            // Saving today makes isNewDay false for the rest of the day, so these dialogs appear
            // at most once a day.
            LastDateHelper.saveToday();
            if (AbTestManager.getInstance().isLockAlertOff()) {
                if (!PushHelper.getInstance().isNotificationEnabled(this)) {
                    showNotificationPermissionDialog();
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    proceedAfterDialogs(false);
                }
            } else if (AbTestManager.getInstance().isLockAlertOn()) {
                // With the lock alert on, the lock-screen dialog shows only when lock screen is
                // off, the feed value is positive and the user switch is on.
                if (!isLockScreenOpen()) {
                    boolean openSwitch = SpUtil.getData("lock_screen", true);
                    if (AbTestManager.getInstance().getLockScreenFeed() > 0 && openSwitch) {
                        showLockScreenPermissionDialog("1");
                    } else {
                        EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                        proceedAfterDialogs(false);
                    }
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    proceedAfterDialogs(false);
                }
            } else {
                String deniedPermissions = LastDateHelper.getUnauthorizedPermissions(this);
                if (!TextUtils.isEmpty(deniedPermissions)) {
                    showFloatPermissionDialog(deniedPermissions);
                } else {
                    EventBus.getDefault().post(new NotificationDialogEvent().type(2));
                    proceedAfterDialogs(false);
                }
            }
        } else {
            EventBus.getDefault().post(new NotificationDialogEvent().type(2));
            proceedAfterDialogs(false);
        }

        // The status reports below run after the chosen dialog has only been shown, not answered.
        reportLockScreenStatus();
        LockScreenAlertConfigModel.getModelFromSp().updateCheckStatusTime();

        ReportUtil.reportPermissionStatus(new ReportInfo().setName("name_float").setIsOpen(AbTestManager.getInstance().isShowFloatWindow() && FloatPermissionHalper.hasFloatPermission(this) ? "1" : "0"));
        ReportUtil.reportPermissionStatus(new ReportInfo().setName("name_used_stats").setIsOpen(AbTestManager.getInstance().isShowFloatWindow() && FloatPermissionHalper.hasUsageStatsPermission(this) ? "1" : "0"));
        ReportUtil.reportPermissionStatus(new ReportInfo().setName("name_auto_start").setIsOpen(AutoStartPermissionHelper.hasAutoStartPermission() ? "1" : "0"));

        if (!SpUtil.getData("user_setting_float_window", true)) {
            ReportUtil.reportFloatWindow(new ReportInfo().setAction("6"));
        }
    }

    // The status code is 0 when the feed is off and 1 when the user switch is off. Config status 3
    // gives 3, or 4 once the go-to-settings time is overdue. Config status 4 gives 5, or 6 once
    // the open status is overdue, and anything else gives 2. For example, config 4 with an overdue
    // open status reports "6".
    private void reportLockScreenStatus() {
        boolean switchOpen = SpUtil.getData("lock_screen", true);
        LockScreenAlertConfigModel model = LockScreenAlertConfigModel.getModelFromSp();
        int status = 0;
        if (AbTestManager.getInstance().getLockScreenFeed() <= 0) {
            status = 0;
        } else if (!switchOpen) {
            status = 1;
        } else {
            if (model.getConfigStatus() == 3) {
                status = model.isGotoSettingStatusOverdue() ? 4 : 3;
            } else if (model.getConfigStatus() == 4) {
                status = model.isOpenStatusOverdue() ? 6 : 5;
            } else {
                status = 2;
            }
        }

        ReportUtil.reportLockScreenStatus(new ReportInfo().setStatus(status + ""));
    }

    private void showFloatPermissionDialog(String permissions) {
        if (TextUtils.isEmpty(permissions)) {
            proceedAfterDialogs(false);
        }
        if (!isFinishing()) {
            // Clears the intro flag so intro hints do not show under the dialog.
            MainTabIntroManager.introShowing = false;
            FloatPermissionAlertDialog dialog = new FloatPermissionAlertDialog(this);
            dialog.setPermissions(permissions);
            // Confirm opens ContinuePermissionActivity for the listed permissions; its result
            // comes back to onActivityResult as 2801.
            dialog.setmConfirmListener(view -> {
                Intent intent = new Intent(this, ContinuePermissionActivity.class);
                intent.putExtra("permissions", permissions);
                startActivityForResult(intent, 2801);
                ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("1").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("1"));
            });
            dialog.setmCancelListener(view -> {
                ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("2").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("1"));
            });
            // Dismissal, after confirm or cancel, continues the chain with
            // notificationDialogShowed false.
            dialog.setOnDismissListener(dialog1 -> {
                proceedAfterDialogs(false);
            });
            DialogManager.showDialog(activityContext, dialog);
            ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("0").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("1"));
        }
    }

    private void showLockScreenPermissionDialog(String from) {
        MainTabIntroManager.introShowing = false;
        if (!isFinishing()) {
            LockScreenAlertDialog dialog = new LockScreenAlertDialog(this);
            // A fast second tap is ignored. Confirm opens the lock-screen settings page and saves
            // the time the user went there.
            dialog.setmConfirmListener(view -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    OpenPermissionPageUtils.openLockScreenPermissionPage(this);
                    LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
                    ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("1").setScene(from));
                }
            });
            dialog.setmCancelListener(view -> {
                ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("2").setScene(from));
            });
            // Dismissal continues with notificationDialogShowed true and posts a type-1
            // NotificationDialogEvent.
            dialog.setOnDismissListener(dialog1 -> {
                proceedAfterDialogs(true);
                EventBus.getDefault().post(new NotificationDialogEvent().type(1));
            });
            DialogManager.showDialog(activityContext, dialog);
            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("0").setScene(from));
        }
    }

    private void showNotificationPermissionDialog() {
        MainTabIntroManager.introShowing = false;
        if (!isFinishing()) {
            NotificationPermissionAlertDialog dialog = new NotificationPermissionAlertDialog(this);
            // A fast second tap is ignored; confirm opens the system notification page.
            dialog.setmConfirmListener(view -> {
                if (!ClickUtil.isFastDoubleClick()) {
                    NotificationPageHelper.openNotificationPage(activityContext);
                    ReportUtil.reportNotificationDialog(new ReportInfo().setAction("1"));
                }
            });
            dialog.setmCancelListener(view -> {
                ReportUtil.reportNotificationDialog(new ReportInfo().setAction("2"));
            });
            dialog.setOnDismissListener(dialog1 -> {
                proceedAfterDialogs(true);
                EventBus.getDefault().post(new NotificationDialogEvent().type(1));
            });
            DialogManager.showDialog(activityContext, dialog);
            ReportUtil.reportNotificationDialog(new ReportInfo().setAction("0"));
        }
    }

    private boolean isLockScreenOpen() {
        return LockScreenAlertConfigModel.getModelFromSp().isLockScreenOpen();
    }

    // The flag passes through to the HighLightEvent data in showVideoIntroOrHighlight.
    private void proceedAfterDialogs(boolean notificationDialogShowed) {
        showAdolescentModelDialog(notificationDialogShowed);
    }

    // With the intro flag set, a version check runs and its callbacks finish the chain. Otherwise
    // a type-3 HighLightEvent carrying the flag is posted and post cards are enabled.
    private void showVideoIntroOrHighlight(boolean notificationDialogShowed) {
        if (SpUtil.getData("key_intro_video_list", false)) {
            versionCheckPresenter.checkVersion();
        } else {
            EventBus.getDefault().post(new HighLightEvent().type(3).data(notificationDialogShowed));
            PostCardManager.enabled = true;
        }
    }

    // Shows at most once: the flag defaults to true and is set false after showing, and only when
    // junior mode is on. The dialog appears 1 s later, and its dismissal continues to
    // showVideoIntroOrHighlight. Report actions are 0 on show, 1 on cancel, 2 on confirm and 3 on
    // go.
    private void showAdolescentModelDialog(boolean notificationDialogShowed) {
        if (SpUtil.getData("key_has_show_adolescent_model", true) && AbTestManager.getInstance().isJuniorMode()) {
            if (weakHandler == null) {
                // The handler may have been nulled in onDestroy, so a new one is made before
                // posting.
                weakHandler = new WeakHandler();
            }
            weakHandler.postDelayed(() -> {
                AdolescentModelAlertDialog dialog = new AdolescentModelAlertDialog(this);
                dialog.setmGotoListener(view -> {
                    if (!ClickUtil.isFastDoubleClick()) {
                        Router.build("qkan://app/adolescent_model_home").go(this);
                        ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("3"));
                    }
                });
                dialog.setmConfirmListener(view -> {
                    if (!ClickUtil.isFastDoubleClick()) {
                        ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("2"));
                    }
                });
                dialog.setmCancelListener(view -> {
                    ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
                });
                dialog.setmOnCancelListener(dialog1 -> {
                    ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("1"));
                });
                dialog.setOnDismissListener(d -> {
                    showVideoIntroOrHighlight(notificationDialogShowed);
                });
                DialogManager.showDialog(activityContext, dialog);
                ReportUtil.reportAdolescentDialog(new ReportInfo().setAction("0"));
                SpUtil.putData("key_has_show_adolescent_model", false);
            }, 1000);
        } else {
            showVideoIntroOrHighlight(notificationDialogShowed);
        }
    }

    private void initDetailBoot() {
        // Intro hints stay off only when notifications are disabled on a new day;
        // onFirstLaunchSetup later stores today, which turns isNewDay false.
        MainTabIntroManager.introShowing = !PushHelper.getInstance().isNotificationEnabled(MainActivity.this) && LastDateHelper.isNewDay();
        // Shows the chosen tab with its post card and intent arguments, then hides any stray
        // restored fragments.
        switchTab(currentTab, true, true);
        hideOtherFragments();
        InitializeManager.initAfterLaunch(new SoftReference<Activity>(this));
        PushHelper.getInstance().registerCloseBroadcastReceiver();
        // The float ball service starts only when the test flag is on and the float permission is
        // granted; a start failure is printed.
        if (AbTestManager.getInstance().isShowFloatWindow() && FloatPermissionHalper.hasFloatPermission(this)) {
            try {
                startService(new Intent(this, StartFloatBallService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Forwards to the manager with both boolean flags set to true.
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent coldStartEvent) {
        // Each event schedules another run of onFirstLaunchSetup 1 s later on the activity's
        // handler.
        weakHandler.postDelayed(() -> onFirstLaunchSetup(), 1000);
    }
}
