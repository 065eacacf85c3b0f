package com.selvirel.video.qkdbase.floatball.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.floatball.ViewManager;
import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;

/**
 * Shows or removes the float ball overlay. Extra "isFloatStart": "2" removes it (the user turned
 * the float window off); otherwise the ball is shown when the float window is on in the A/B config
 * and in the user setting, and the overlay permission is granted.
 */
public class StartFloatBallService extends Service {

    /** The user's float-window setting, kept in step with SP user_setting_float_window. */
    public static volatile boolean floatWindowEnabled = SpUtil.getData("user_setting_float_window", true);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("isFloatStart");
        ViewManager manager = ViewManager.getInstance(getApplicationContext());
        if ("2".equals(action) || !floatWindowEnabled || !AbTestManager.getInstance().isShowFloatWindow()
                || !FloatPermissionHalper.hasFloatPermission(this)) {
            manager.removeBall();
            manager.hideTips();
            manager.removeMenu();
            stopSelf();
            return START_NOT_STICKY;
        }
        manager.showBall();
        return START_STICKY;
    }
}
