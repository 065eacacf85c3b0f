package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.os.Handler;

import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.config.InitializeManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;

public class MainInitUtil {

    /**
     * Runs on each activity launch, but calls initialize(1) only the first time. Delayed init is
     * posted one second later on the calling thread's looper, so this must run on a looper thread.
     * The SoftReference keeps InitializeManager from pinning the activity.
     */
    public static void initOnActivityLaunch(Activity activity) {
        PostCardManager.enabled = false;
        SLog.d("SplashImg", "" + activity.getClass().getSimpleName());
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(1);
        }
        if (!AppInitializeHelper.getInstance().isDelayInitialized()) {
            new Handler().postDelayed(() -> AppInitializeHelper.getInstance().delayInitialize(), 1000);
        }
        InitializeManager.initAfterLaunch(new SoftReference<Activity>(activity));
        CpcAdUtil.refreshAds(activity);
    }
}
