/*
 * Loading screen that runs MultiDex.install on a QTThreadFactory background task and, once that
 * task completes, routes onward the same way the start-up screen does. After a successful install,
 * the current dex SHA-1 from OS.getDexSha1 is stored under DEX_DIGEST_KEY in SharedPreferences
 * named after the app's versionName. Exceptions are caught inside the task, and the completion
 * callback calls showAdAndOpen(true) with no check of the install outcome. The back key is
 * consumed while this screen is shown.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.view.KeyEvent;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.config.OS;
import com.renlenor.slog.SLog;

import selvirel.thread.QTThreadFactory;

public class LoadDexActivity extends Activity {

    /**
     * Key for the saved digest; the preferences file is named after versionName, so each app
     * version keeps its own record.
     */
    public static final String DEX_DIGEST_KEY = "dex2-SHA1-Digest";

    private void showAdAndOpen(boolean isHasPermission) {
        GdtAdManager.getInstance().setEnvEnabled(isHasPermission);
        openMainPage();
    }

    private void openMainPage() {
        // More than one tracked activity means other screens are open; this one finishes, but
        // routing still runs below.
        if (ActivityTaskManager.getActivityRefs().size() > 1) {
            finish();
        }
        boolean isSpecifiedHandling = RouterUtil.openSpecifiedPage(this, getIntent() != null ? getIntent().getData() : null);
        if (!isSpecifiedHandling) {
            Intent intent = getIntent();
            if (intent != null) {
                intent.putExtra("start_timestamp", SystemClock.elapsedRealtime());
                intent.putExtra("start_mode", isColdStart ? "cold" : "warm");
                // 非最近任务启动且带有图标位置，视为点击桌面图标启动
                intent.putExtra("start_width_launch_click", (intent.getFlags() | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != intent.getFlags() && intent.getSourceBounds() != null);
                isColdStart = false;
                extras = intent.getExtras();
            }
            Router.build("qkan://app/main").with(extras).go(LoadDexActivity.this);
            // Ends the "JumpActivity" timing begun in onCreate, but only on the main-route path.
            TimeConsumingHelper.getInstance().end("JumpActivity");
        }
        finish();
    }


    /**
     * Separate from JumpActivity's flag of the same name, so each class reports "cold" for its own
     * first route in the process.
     */
    private static boolean isColdStart = true;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeConsumingHelper.getInstance().begin("JumpActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);
        SLog.i("loadDex", "LoadDexActivity onCreate");
        // The first lambda runs off the main thread and returns null; the second receives the
        // completion message and returns false.
        QTThreadFactory.getInstance().execute(() -> {
                    try {
                        MultiDex.install(getApplication());
                        SLog.i("loadDex", "install finish");
                        // 保存加载成功的sha1值到sharedPreference中
                        saveDexDigest(getApplication());
                    } catch (Exception e) {
                        SLog.e("loadDex", e.getLocalizedMessage());
                    }
                    return null;
                }
                , (message) -> {
                    SLog.i("loadDex", "get install finish");
                    showAdAndOpen(true);
                    return false;
                });

    }


    /**
     * 保存dex的sha1值
     */
    public void saveDexDigest(Context context) {
        SharedPreferences sp = context.getSharedPreferences(OS.getPackageInfo(context).versionName,
                Context.MODE_MULTI_PROCESS);
        sp.edit().putString(DEX_DIGEST_KEY, OS.getDexSha1(context)).commit();
    }

    /**
     * Returns true for KEYCODE_BACK to consume it; any other key returns false without reaching
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 加载期间屏蔽返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
