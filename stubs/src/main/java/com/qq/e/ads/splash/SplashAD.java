/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.splash.SplashAD (the SDK is not served by any registry): fetches a
 * splash ad for the slot and shows it in the container at once. The ad is a plain title-and-text view built from
 * the slot id; present and exposure are reported when it is shown, then a tick every second from 5000 ms down to
 * 0 and the dismissal. A click on the ad reports the click and opens its landing page; a click on the skip view
 * dismisses it at once. An empty slot id is answered with "no ad" (5004).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import stubs.ads.AdStandIn;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final SplashADListener listener;
    private long remaining = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        AdStandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId) || container == null) {
                if (listener != null) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty slot id"));
                }
                return;
            }
            int serial = AdStandIn.nextSerial("gdt", posId);
            String pageUrl = AdStandIn.pageUrl(AdStandIn.adName("gdt_splash", posId, serial));
            TextView adView = new TextView(activity);
            adView.setText("开屏推广 " + posId + " #" + serial + "\n广告位 " + posId + " 的第 " + serial + " 条开屏推广");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.DKGRAY);
            adView.setBackgroundColor(Color.WHITE);
            adView.setOnClickListener(v -> {
                if (listener != null && !dismissed) {
                    listener.onADClicked();
                }
                AdStandIn.openPage(activity, pageUrl);
            });
            if (skipContainer != null) {
                skipContainer.setOnClickListener(v -> dismiss());
            }
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onADPresent();
            }
            AdStandIn.whenShown(adView, () -> {
                if (listener != null && !dismissed) {
                    listener.onADExposure();
                }
            });
            AdStandIn.MAIN.post(this::tick);
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (listener != null) {
            listener.onADTick(remaining);
        }
        if (remaining <= 0) {
            dismiss();
            return;
        }
        remaining -= TICK_MILLIS;
        AdStandIn.MAIN.postDelayed(this::tick, TICK_MILLIS);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (listener != null) {
            listener.onADDismissed();
        }
    }
}
