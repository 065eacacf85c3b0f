package com.selvirel.video.qkdbase.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.floatball.ClearMemoryHelper;
import com.selvirel.video.qkdbase.util.CacheUtils;
import com.renlenor.slog.SLog;

public class JumpActivity extends BaseActivity {

    /**
     * Static, so it lasts across instances in the same process: the first launch that reaches the
     * main route reports "cold", and every later one reports "warm".
     */
    private static boolean isColdStart = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jump;
    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    @Override
    protected void skipInit() {
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        if (AbTestManager.getInstance().isCleanMemorySplash()) {
            ClearMemoryHelper.clearMemory(this, null);
        }
        checkPermissions();
    }

    /**
     * Routing happens only when storage is sufficient; otherwise checkStorageSpace has already
     * scheduled this screen to close.
     */
    private void onAdFinished(boolean isHasPermission) {
        boolean isStorageEnough = checkStorageSpace();
        if (isStorageEnough) {
            GdtAdManager.getInstance().setEnvEnabled(isHasPermission);
            openMainPage();
        }
    }

    private void openMainPage() {
        // More than one tracked activity means the app already has screens open, so this one is
        // finished, but the method still goes on to route.
        if (ActivityTaskManager.getActivityRefs().size() > 1) {
            finish();
        }
        // A true result means the data Uri was sent to a specific page, so no main-page extras are
        // added.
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
            Router.build("qkan://app/main").with(extras).go(JumpActivity.this);
        }
        TimeConsumingHelper.getInstance().end("JumpActivity");
        finish();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Launch extras forwarded to the main route; assigned only in openMainPage.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeConsumingHelper.getInstance().begin("JumpActivity");
        super.onCreate(savedInstanceState);
        // When this is not the task root, a plain launcher tap (MAIN plus LAUNCHER) whose extras
        // lack "com.norvarel.cydarex.EXTRA_EXTRA" just closes this screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && !TextUtils.isEmpty(action) && action.equals(Intent.ACTION_MAIN)
                        && getIntent().getExtras() != null
                        && !getIntent().getExtras().containsKey("com.norvarel.cydarex.EXTRA_EXTRA")) {
                    finish();
                }
            }
        }
    }

    PermissionManager permissionManager;

    private void checkPermissions() {
        //只适配6.0以上的设备
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || SpUtil.getData("key_is_check_permission", false)) {
            onAdFinished(true);
            return;
        }
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        permissionManager = new PermissionManager(this);
        // Request code 1001 must match the code that onRequestPermissionsResult passes back to the
        // manager.
        permissionManager.requestPermissions(permissions, 1001, new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                SpUtil.putData("key_is_check_permission", true);
                onAdFinished(true);
            }

            @Override
            public void onDenied() {
                // Storing false means a denied user is asked again on the next launch.
                SpUtil.putData("key_is_check_permission", false);
                onAdFinished(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionManager is set only when the prompt path ran, so results arriving without it
        // are ignored here.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1001, permissions, grantResults, true, true);
        }
    }

    @Override
    public void initTitle() {
        setBackVisible(false);
    }

    /**
     * Returns false only when Build.MANUFACTURER matches the tested name, the device runs API 23
     * or lower, and the free-space figure is under 5; every other case returns true.
     */
    private boolean checkStorageSpace() {
        //三星手机存储空间不足时弹框提示并中断程序
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            final long freeSpace = SDUtil.getAvailableSize();
            // Under 5: the cache is cleared, a toast is shown and the screen closes after 3
            // seconds, and false stops routing. From 5 to 99: the cache is cleared and start-up
            // continues. From 100 up: nothing happens.
            if (freeSpace < 5) {
                CacheUtils.getInstance().clearCache();
                Toast.makeText(this, "手机存储空间不足，请清理手机", Toast.LENGTH_LONG).show();
                SLog.e("error", "has no space, finish now");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
                return false;
            }
            if (freeSpace < 100) {
                CacheUtils.getInstance().clearCache();
            }
        }
        return true;
    }
}
