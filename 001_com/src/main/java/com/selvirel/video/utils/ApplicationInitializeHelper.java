/*
 * Runs app start-up work in three levels, each a small state machine driven by a progress counter
 * (10, 20, 100) and a step mark inherited from AppInitializeHelper. Each level can run on a pool
 * thread or block the caller's thread. The blocking form clears the level's enabled flag so a
 * background loop exits at its next check, then finishes the remaining steps itself. A step body
 * is claimed through getAndSet on the step mark, so a step started by one thread is not started
 * again by another, which keeps looping until progress moves on.
 */
package com.selvirel.video.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.model.PushType;
import com.norvarel.qu.open.QApp;
import com.norvarel.cydarex.web.QuLocalBridge;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.share.SocialSDK;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.base.BitmapMemoryCacheParamsSupplier;
import com.selvirel.video.qkdbase.common.utils.CrashHandler;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * 分步初始化类
 */
public class ApplicationInitializeHelper extends AppInitializeHelper {
    /**
     * Log tag used by initBugly and its patch listener.
     */
    private final String tag = "InitializeManager";

    private Context appContext;
    private Application application;

    private String testDevice;

    private ApplicationInitializeHelper() {
        this.appContext = ContextUtil.getContext();
        this.application = ContextUtil.getApplication();
    }

    /**
     * Creates the helper on the first call and keeps it in the inherited instance field; later
     * calls return that same object. The object holds the context and Application that ContextUtil
     * returned at construction.
     */
    public static AppInitializeHelper getInstance() {
        if (instance == null) {
            instance = new ApplicationInitializeHelper();
        }
        return instance;
    }

    private void loopHighLevelAsync() {
        // Stops when the level reaches 100 or when a blocking run has cleared highLevelEnabled,
        // which hands the remaining steps to that caller.
        while (highLevelProgress.get() < 100 && highLevelEnabled.get()) {
            stepHighLevel(appContext, application);
        }
    }

    private void runHighLevelBlocking() {
        // Example: the pool thread is inside step 10 (mark 10, progress 10). Here getAndSet
        // returns 10, so this caller skips the body and re-reads progress until the other thread
        // sets 20, then runs step 20 itself.
        highLevelEnabled.compareAndSet(true, false);
        while (highLevelProgress.get() < 100) {
            stepHighLevel(appContext, application);
        }
    }

    private void loopMiddleLevelAsync() {
        while (middleLevelProgress.get() < 100 && middleLevelEnabled.get()) {
            stepMiddleLevel(appContext, application);
        }
    }

    private void runMiddleLevelBlocking() {
        // Same hand-over as runHighLevelBlocking, applied to the middle level's single step.
        middleLevelEnabled.compareAndSet(true, false);
        while (middleLevelProgress.get() < 100) {
            stepMiddleLevel(appContext, application);
        }
    }

    private void loopLowLevelAsync() {
        while (lowLevelProgress.get() < 100 && lowLevelEnabled.get()) {
            stepLowLevel(appContext, application);
        }
    }

    private void runLowLevelBlocking() {
        lowLevelEnabled.compareAndSet(true, false);
        while (lowLevelProgress.get() < 100) {
            stepLowLevel(appContext, application);
        }
    }

    private void stepHighLevel(Context appContext, Application application) {
        // Progress values other than 10 and 20 do no work here; the calling loop decides when to
        // stop.
        switch (highLevelProgress.get()) {
            case 10:
                // getAndSet claims the step and reports whether it was already claimed, so only
                // the first thread to reach it at progress 10 runs the body.
                if (highLevelStep.getAndSet(10) != 10) {
                    TimeConsumingHelper.getInstance().begin("INIT_HIGH_LEVEL_STEP_ONE");
                    TestEnvironmentUtil.initEnvironment(Variables.isDebug);
                    CrashHandler.getInstance().install();
                    HttpConnector.init(appContext, Variables.isDebug);
                    QkdPlayer.initPlayerSdk(appContext);

                    // compareAndSet moves progress only from 10, so a value that initStepDefault
                    // has already advanced is left alone.
                    highLevelProgress.compareAndSet(10, 20);
                    TimeConsumingHelper.getInstance().end("INIT_HIGH_LEVEL_STEP_ONE");
                }
                break;
            case 20:
                if (highLevelStep.getAndSet(20) != 20) {
                    TimeConsumingHelper.getInstance().begin("INIT_HIGH_LEVEL_STEP_TWO");
                    MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
                    MobclickAgent.setCatchUncaughtExceptions(!Variables.isDebug);
                    if (!Variables.isDebug) {
                        UMConfigure.setLogEnabled(true);
                    }
                    QApp.a(ContextUtil.getContext(), new QuLocalBridge());

                    // Step two jumps straight to 100, which ends the high level.
                    highLevelProgress.compareAndSet(20, 100);
                    TimeConsumingHelper.getInstance().end("INIT_HIGH_LEVEL_STEP_TWO");
                }
                break;
            default:
                break;
        }
    }

    private void stepMiddleLevel(Context appContext, Application application) {
        switch (middleLevelProgress.get()) {
            case 10:
                if (middleLevelStep.getAndSet(10) != 10) {
                    TimeConsumingHelper.getInstance().begin("INIT_MIDDLE_LEVEL_STEP_ONE");
                    // Fresco is built on HttpConnector.getClient(), and HttpConnector.init
                    // runs in the first high-level step. Keep that order when moving steps between
                    // levels.
                    initFresco(appContext);
                    // The middle level has a single step, so progress goes directly from 10 to
                    // 100.
                    middleLevelProgress.compareAndSet(10, 100);
                    TimeConsumingHelper.getInstance().end("INIT_MIDDLE_LEVEL_STEP_ONE");
                }
                break;
            default:
                break;
        }
    }

    private void initFresco(Context appContext) {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888 and has no alpha
        // channel. Downsampling and resize/rotate for network images shrink decoded bitmaps
        // further. The memory cache limits come from a supplier that is given the ActivityManager.
        Fresco.initialize(appContext,
                OkHttpImagePipelineConfigFactory.newBuilder(appContext, HttpConnector.getClient())
                        .setDownsampleEnabled(true)
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .setRequestListeners(listeners)
                        .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier((ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE)))
                        .build());
    }

    private void stepLowLevel(Context appContext, Application application) {
        switch (lowLevelProgress.get()) {
            case 10:
                if (lowLevelStep.getAndSet(10) != 10) {
                    TimeConsumingHelper.getInstance().begin("INIT_LOW_LEVEL_STEP_ONE");
                    // The method is looked up by reflection and invoked with a null receiver
                    // because it is static. Any exception is printed and the rest of this step
                    // still runs.
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LoadedApkHuaWei.hookHuaWeiVerifier(application);
                    SocialSDK.init(appContext);
                    installLeakCanary(application);
                    LoginPopupManager.getInstance().recordUseDay();
                    clearUserDataIfLoggedIn();
                    cleanDatabase();
                    lowLevelProgress.compareAndSet(10, 100);
                    TimeConsumingHelper.getInstance().end("INIT_LOW_LEVEL_STEP_ONE");
                }
                break;
            default:
                break;
        }
    }

    private static void clearUserDataIfLoggedIn() {
        UserModel userModel = AccountUtil.getInstance().getUser();
        // isLogin is checked first, so getMemberId is read only for a logged-in user. Messages are
        // cleared and the database reset only when both conditions hold.
        if (AccountUtil.getInstance().isLogin(userModel) && !TextUtils.isEmpty(userModel.getMemberId())) {
            QkdDBApi.getUserMessageRepository().clearUseLessUserMessages();
            QkdDBApi.resetDatabase(2);
        }
    }

    private static void cleanDatabase() {
        QkdDBApi.getHistoryRepository().cleanUp();
    }

    @Override
    public void startHighLevelAsync() {
        // Returns at once. The loop runs on a QTThreadFactory pool thread at IMMEDIATE priority
        // and ends when the level reaches 100 or its enabled flag is cleared.
        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(() -> {
            loopHighLevelAsync();
        });
    }

    @Override
    public void runHighLevelSync() {
        runHighLevelBlocking();
    }

    @Override
    public void startLowLevelAsync() {
        // Same pattern as startHighLevelAsync, for the low level.
        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(() -> {
            loopLowLevelAsync();
        });
    }

    @Override
    public void runLowLevelSync() {
        runLowLevelBlocking();
    }

    @Override
    public void startMiddleLevelAsync() {
        // Same pattern as startHighLevelAsync, for the middle level.
        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(() -> {
            loopMiddleLevelAsync();
        });
    }

    @Override
    public void runMiddleLevelSync() {
        runMiddleLevelBlocking();
    }

    /**
     * 如果小于当前步骤的超前任务则回滚一步
     */
    @Override
    public void initStepDefault(int step) {
        // Step 1 runs the first high-level step on the caller's thread whenever its mark is not
        // already 10. A mark past 10 is rolled back to 10 and the step runs again, then progress
        // moves from 10 to 20. A mark of 10 means the step has run: the call returns.
        AtomicBoolean available = new AtomicBoolean(true);
        // Every branch clears the flag, so the body runs once for any step value.
        while (available.get()) {
            switch (step) {
                case 1:
                    if (highLevelStep.get() != 10) {
                        if (highLevelStep.get() > 10) {
                            available.compareAndSet(true, false);
                        }
                        // With the mark already at 10, a later stepHighLevel at progress 10 gets
                        // 10 back from getAndSet and skips its own copy of this work.
                        highLevelStep.set(10);
                        TimeConsumingHelper.getInstance().begin("STEP_DEFAULT");
                        TestEnvironmentUtil.initEnvironment(Variables.isDebug);
                        CrashHandler.getInstance().install();
                        HttpConnector.init(appContext, Variables.isDebug);
                        QkdPlayer.initPlayerSdk(appContext);
                        //高级任务第一步完成，移动至第二步
                        highLevelProgress.compareAndSet(10, 20);
                        available.compareAndSet(true, false);
                        TimeConsumingHelper.getInstance().end("STEP_DEFAULT");
                    } else {
                        // already run (the application runs it at start): nothing to do
                        available.set(false);
                    }
                    break;
                // Only step 1 is handled; any other value returns without work.
                default:
                    available.set(false);
                    break;
            }
        }
    }

    /**
     * 初始化 bugly 及热更新
     */
    private void initBugly(boolean isDebug, String appChannel, Application application) {

        Beta.enableHotfix = true;  //设置开启热更新能力
        Beta.canAutoDownloadPatch = true;    //设置是否自动下载补丁
        Beta.canAutoPatch = true;    //设置是否自动应用补丁
        Beta.canNotifyUserRestart = false; // 不使用 Bugly 默认的重启提示弹窗
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                Log.d(tag, "Tinker CrashReport: 补丁下载地址" + s);
            }

            @Override
            public void onDownloadReceived(long l, long l1) {
                // The percentage is l*100/l1 in long arithmetic, and 0 when the total l1 is 0, so
                // it never divides by zero. For 512 of 2048 bytes it logs 25, and %% prints a
                // literal percent sign.
                Log.d(tag, String.format(Locale.getDefault(),
                        "Tinker CrashReport: %s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (l1 == 0 ? 0 : l * 100 / l1)));
            }

            @Override
            public void onDownloadSuccess(String s) {
                Log.d(tag, "Tinker CrashReport: 补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String s) {
                Log.d(tag, "Tinker CrashReport: 补丁下载失败");
            }

            @Override
            public void onApplySuccess(String s) {
                Log.d(tag, "Tinker CrashReport: 补丁应用成功");
            }

            @Override
            public void onApplyFailure(String s) {
                Log.d(tag, "Tinker CrashReport: 补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                Log.d(tag, "Tinker CrashReport: 补丁回滚");
            }
        };

        Log.d(tag, "Tinker testDevice: " + isDebug);
        // The development-device flag follows isDebug.
        Bugly.setIsDevelopmentDevice(application, isDebug);
        CrashReport.UserStrategy crashReportStrategy = new CrashReport.UserStrategy(application);
        crashReportStrategy.setAppChannel(appChannel);

        UserModel userModel = AccountUtil.getInstance().getUser();
        // uid and name are attached to crash reports only when a user is logged in.
        if (AccountUtil.getInstance().isLogin(userModel)) {
            CrashReport.putUserData(application, "uid", userModel.getMemberId());
            CrashReport.putUserData(application, "name", userModel.getLoginUserName());
        }
        // The channel goes both into the crash-report strategy and directly to Bugly before init.
        Bugly.setAppChannel(application, appChannel);
        Bugly.init(application, "YOUR_BUGLY_APP_ID", true, crashReportStrategy);
    }

    /**
     * Registers five push channels, each with a null second argument, and fills the config from
     * device, channel and version data. Any exception is printed and swallowed, so a push setup
     * failure does not reach the caller.
     */
    public static void initPushService(Context context, boolean isDebug) {
        try {
            PushConfig config = new PushConfig();
            List<PushType> types = new ArrayList<>();
            types.add(new PushType(ChannelType.XiaoMi, null));
            types.add(new PushType(ChannelType.HuaWei, null));
            types.add(new PushType(ChannelType.MeiZu, null));
            types.add(new PushType(ChannelType.GeTui, null));
            types.add(new PushType(ChannelType.Umeng, null));

            // isDebug chooses which of the two app keys is sent.
            config.appKey = isDebug ? "YOUR_PUSH_APP_KEY_DEBUG" : "YOUR_PUSH_APP_KEY";
            config.pushTypes = types;
            config.deviceId = OSUtil.getDeviceId(context);
            config.guidKey = "guid";
            config.memberIdKey = "member_id";
            config.notificationIcon = IconConfigModel.getAppLauncherIcon();
            config.messageReceiver = new PushReceiver();
            // Walle reads the channel from the installed APK. The version code is turned into a
            // String by concatenation, as the config field expects.
            config.channel = WalleChannelReader.getChannel(context);
            config.logEnabled = false;
            config.versionName = AppUtil.getVersionName();
            config.versionCode = AppUtil.getVersionCode() + "";

            PushManager.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the first low-level step, after SocialSDK.init and before the login-day record.
     */
    public static void installLeakCanary(Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(application);
    }
}
