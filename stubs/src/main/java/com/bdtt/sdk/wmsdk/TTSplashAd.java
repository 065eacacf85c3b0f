/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTSplashAd (the SDK is not served by any
 * registry): a loaded splash ad. Its view is a plain title-and-text view built from the code id; showing it
 * reports onAdShow, a click reports onAdClicked and opens its landing page. Unless setNotAllowSdkCountdown was
 * called, the view carries the SDK's own 3-second skip countdown, which reports onAdSkip on a tap and
 * onAdTimeOver at its end.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubs.ads.AdStandIn;

public class TTSplashAd {

    private static final int SDK_COUNTDOWN_SECONDS = 3;
    /** Interaction type 3: the ad opens a landing page. */
    private static final int INTERACTION_BROWSER = 3;

    private final Context context;
    private final String title;
    private final String pageUrl;
    private FrameLayout splashView;
    private boolean sdkCountdown = true;
    private boolean ended;
    private int secondsLeft = SDK_COUNTDOWN_SECONDS;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId, int serial) {
        this.context = context;
        this.title = "开屏推广 " + codeId + " #" + serial + "\n代码位 " + codeId + " 的第 " + serial + " 条开屏推广";
        this.pageUrl = AdStandIn.pageUrl(AdStandIn.adName("tt_splash", codeId, serial));
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            TextView content = new TextView(context);
            content.setText(title);
            content.setGravity(Gravity.CENTER);
            content.setTextColor(Color.DKGRAY);
            content.setBackgroundColor(Color.WHITE);
            content.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_BROWSER);
                }
                AdStandIn.openPage(v.getContext(), pageUrl);
            });
            splashView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            AdStandIn.whenShown(splashView, this::onShown);
        }
        return splashView;
    }

    /** The app runs its own countdown: the view gets no skip button and the SDK reports no time-over. */
    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void onShown() {
        if (listener != null) {
            listener.onAdShow(splashView, INTERACTION_BROWSER);
        }
        if (!sdkCountdown) {
            return;
        }
        TextView skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.GRAY);
        skip.setOnClickListener(v -> end(true));
        splashView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        countdown(skip);
    }

    private void countdown(TextView skip) {
        if (ended) {
            return;
        }
        if (secondsLeft <= 0) {
            end(false);
            return;
        }
        skip.setText("跳过 " + secondsLeft);
        secondsLeft--;
        AdStandIn.MAIN.postDelayed(() -> countdown(skip), 1000);
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int interactionType);

        void onAdShow(View view, int interactionType);

        void onAdSkip();

        void onAdTimeOver();
    }
}
