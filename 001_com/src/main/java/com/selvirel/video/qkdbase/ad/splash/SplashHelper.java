/*
 * Decides whether an Activity gets a splash ad and drives the splash dialog. A null Activity,
 * splash being disabled, or an empty SPLASH ad list each set the AdManager2 flag false and stop
 * there. Otherwise the layout and dialog are shown, the flag is set true, and AdManager2 loads the
 * ad into the layout. Failure, skip and time-over dismiss the dialog, clear the flag and post
 * SplashAdEvent with false. Click dismisses the dialog and clears the flag without posting. The
 * callbacks also keep launch and show counters in SpUtil. skipSplashAd forwards to the layout's
 * skipCountdown.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.util.Log;

import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.renlenor.slog.SLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SplashHelper {

    private SplashDialog splashDialog;
    private SplashAdLayout splashLayout;

    public void showSplashAd(Activity activity) {
        if (activity == null) {
            AdManager2.getInstance().setFlag(false);
            return;
        }

        if (!AdManager2.getInstance().shouldShowSplash()) {
            AdManager2.getInstance().setFlag(false);
            SLog.d("AdManager", "SplashAd Disable~~");
            return;
        }

        List<AdItemModel2> list = AdManager2.getInstance().getAdList(AdConstants.AdPlot.SPLASH);
        if (list == null || list.size() == 0) {
            AdManager2.getInstance().setFlag(false);
            return;
        }

        // The layout and dialog are created and shown before the ad loads. They are kept in fields
        // so that the callbacks and skipSplashAd can reach them later.
        splashLayout = new SplashAdLayout(activity);
        splashDialog = new SplashDialog(activity);
        splashDialog.setSplashLayout(splashLayout);
        DialogManager.showDialog(activity, splashDialog);

        // The flag is raised before showSplashAd starts, so it is already true while the ad
        // request is pending.
        AdManager2.getInstance().setFlag(true);
        Log.d("AdManager", "initSplashAd");
        AdManager2.getInstance().showSplashAd(activity, splashLayout, new OnSplashAdListener() {

            @Override
            public void onAdFailed() {
                Log.d("AdManager", "onAdFailed");
                // 当前启动未显示广告，启动次数减1
                int launchAmount = SpUtil.getData("key_splash_ad_launch_amount", 0);
                // The getData default is 0, so a missing key is stored as -1.
                SpUtil.putData("key_splash_ad_launch_amount", launchAmount - 1);
                if (splashDialog != null) {
                    splashDialog.dismiss();
                }
                AdManager2.getInstance().setFlag(false);
                EventBus.getDefault().post(SplashAdEvent.newInstance(false));
            }

            @Override
            public void onAdShow() {
                AdManager2.getInstance().setFlag(true);
                Log.d("AdManager", "onAdShow");
                // 当前启动广告显示，累加已显示次数
                int showAmount = SpUtil.getData("key_splash_ad_show_amount", 0);
                // With no stored value the default 0 becomes 1, so the first shown ad is recorded
                // as 1.
                ++showAmount;
                SpUtil.putData("key_splash_ad_show_amount", showAmount);
            }

            @Override
            public void onAdClick() {
                // A click dismisses the dialog and clears the flag, but unlike skip, time-over and
                // failure it posts no SplashAdEvent.
                if (splashDialog != null) {
                    splashDialog.dismiss();
                }
                AdManager2.getInstance().setFlag(false);
            }

            @Override
            public void onAdSkip() {
                if (splashDialog != null) {
                    splashDialog.dismiss();
                }
                AdManager2.getInstance().setFlag(false);
                EventBus.getDefault().post(SplashAdEvent.newInstance(false));
            }

            @Override
            public void onAdTimeOver() {
                if (splashDialog != null) {
                    splashDialog.dismiss();
                }
                AdManager2.getInstance().setFlag(false);
                EventBus.getDefault().post(SplashAdEvent.newInstance(false));
            }
        });
    }

    public void skipSplashAd() {
        if (splashLayout != null) {
            // The call does nothing until showSplashAd has created the layout.
            splashLayout.skipCountdown();
        }
    }

}
