/*
 * Shows a full-screen video page over the lock screen. It hosts one LockScreenVideoFragment built
 * for a fixed channel. Window flags set before creation let it appear over the keyguard, and a
 * home-key receiver closes it. Each resumed stretch is timed and reported on pause once it passes
 * 500 ms. Every stop is recorded, and finishing may re-enable the lock screen manager, depending
 * on an A/B setting.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.util.HomeReceiverUtil;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;

import statistic.report.ReportUtil;

@Route("qkan://app/lock_screen_video_activity")
public class LockScreenVideoActivity extends SingleFragmentActivity {

    /**
     * Elapsed-realtime stamp taken in onResume and read in onPause, so each visible stretch is
     * measured on its own.
     */
    private long lastResumeTime;

    @Override
    public void initSwipeBack() {
        setSwipeBackEnable(false);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void initTitle() {
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.color_00132a);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        // On KitKat and above, the layout also extends under the status bar. Both branches hide
        // the navigation bar with sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public Fragment createFragment() {
        // The fragment always gets this same fixed channel model, whatever intent started the
        // activity.
        ChannelModel model = new ChannelModel();
        model.setId(255);
        model.setTitle("锁屏页面");
        return LockScreenVideoFragment.newInstance(model);
    }

    @Override
    protected void initData() {
        super.initData();

        initContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Showing over the keyguard and dismissing it is what lets this page appear on a
            // locked device. The flags are added before super.onCreate builds the content.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCreate(savedInstanceState);

        // Pressing home closes the page. The receiver is removed again in onDestroy.
        HomeReceiverUtil.registerHomeReceiver(this, () -> {
            Log.e("--show--", "LockScreenVideoActivity--finish");
            finish();
        });

        Log.e("--show--", "LockScreenVideoActivity--onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();

        lastResumeTime = SystemClock.elapsedRealtime();
        Log.e("--show--", "LockScreenVideoActivity--onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Elapsed realtime does not jump when the wall clock changes. Example: resumed at 10,000
        // and paused at 10,300 gives 300, which is not reported. Paused at 12,000 gives 2000,
        // which is sent as the string "2000".
        long duration = SystemClock.elapsedRealtime() - lastResumeTime;
        if (duration > 500) { //毫秒
            ReportUtil.reportLockScreenDuration(new ReportInfo().setAction("0").setDuration(duration + ""));
        }

        Log.e("--show--", "LockScreenVideoActivity--onPause");
    }

    @Override
    protected void onStop() {
        // Runs every time the page leaves the screen, before the base class handles the stop.
        LockScreenAmountUtil.record();
        super.onStop();

        Log.e("--show--", "LockScreenVideoActivity--onStop");
    }

    @Override
    protected void onDestroy() {
        // The home receiver is unregistered and the system UI flags are reset before the base
        // class tears down.
        HomeReceiverUtil.unregisterHomeReceiver(this);
        restoreSystemUi();
        super.onDestroy();

        Log.e("--show--", "LockScreenVideoActivity--onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        Log.e("--show--", "LockScreenVideoActivity--onNewIntent");
    }

    @Override
    public void finish() {
        Log.e("--show--", "LockScreenVideoActivity--finish");
        // The lock screen manager is re-enabled only when getAutoPlayAfterLock returns 1 and
        // ActivityTaskManager reports no main activity. In every other case its state is left
        // alone.
        if (AbTestManager.getInstance().getAutoPlayAfterLock() == 1 && !ActivityTaskManager.hasMainActivity()) {
            LockScreenManager.getInstance().setEnabled(true);
        }
        super.finish();
    }

    private void setImmersiveUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Resets the decor view flags: above Honeycomb but below KitKat the status bar is made
     * visible, and on KitKat and above the layout flags are set.
     */
    private void restoreSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
