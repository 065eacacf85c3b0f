/*
 * Hosts a splash ad, using the views inflated from layout_splash_ad: a container for the ad view,
 * a full-screen cover image, a tip label, and countdown and skip labels. setState chooses which of
 * cover and container are visible. The view posts itself as a Runnable once per second to count
 * down. The caller sets the start value with setCountdown and then calls startCountdown. Each tick
 * decrements and redraws until the value is at most 1, and then onFinished fires. cancelCountdown
 * stops further ticks, and skipCountdown also reports onSkipped.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

public class SplashAdLayout extends FrameLayout implements Runnable {

    private TextView tipsView;
    private TextView countdownView;
    private TextView skipView;
    private SimpleDraweeView cpcCoverView;
    private FrameLayout adContainer;

    private int state;
    private int countdownSeconds;
    /**
     * This flag is read at the start of every tick. A tick that is already posted still runs, but
     * it returns at once because cancelCountdown does not remove the callback.
     */
    private boolean stopped;
    private OnCountdownListener countdownListener;

    public SplashAdLayout(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_ad, this, true);
        adContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
        tipsView = (TextView) findViewById(R.id.tv_ad_tips);
        countdownView = (TextView) findViewById(R.id.tv_ad_countdown);
        skipView = (TextView) findViewById(R.id.tv_ad_skip);
        cpcCoverView = (SimpleDraweeView) findViewById(R.id.img_cpc_ad_cover);
    }

    /**
     * State 1 shows both cover and container. State 2 hides the cover. State 3 also hides the
     * cover and clears the skip label's click listener. If either the container or the skip view
     * is missing, the method returns before state is recorded.
     */
    public void setState(int state) {
        if (adContainer == null || skipView == null) {
            return;
        }

        this.state = state;
        switch (state) {
            case 1:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(View.VISIBLE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(View.GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(View.GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                if (skipView != null) {
                    skipView.setOnClickListener(null);
                }

            default:
                break;
        }
    }

    public void loadCoverImage(String url, ControllerListener listener) {
        if (TextUtils.isEmpty(url)) {
            cpcCoverView.setVisibility(GONE);
        } else {
            if (cpcCoverView != null) {
                cpcCoverView.setVisibility(VISIBLE);
                // The cover is decoded at screen width and height with center crop. The caller's
                // ControllerListener receives the image-loading outcome.
                LoadImageUtil.loadImage(cpcCoverView, LoadImageUtil.getUri(url), R.color.white,
                        new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()), ScalingUtils.ScaleType.CENTER_CROP, 0, listener);
            }
        }
    }

    public void setCpcCoverImgVisibility(int visibility) {
        if (cpcCoverView != null) {
            cpcCoverView.setVisibility(visibility);
        }
    }

    public View getCpcCoverView(){
        return cpcCoverView;
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public void setAdView(View adView) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            // Clearing the container first means a repeated call replaces the old ad view instead
            // of stacking a second one.
            adContainer.addView(adView);
        }
    }

    public void setCountdownText(int seconds) {
        if (skipView == null || countdownView == null) {
            return;
        }
        skipView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
        // The text shows the remaining seconds, for example 5 becomes "5s" followed by the skip
        // prompt. The call also makes both the countdown and skip labels visible.
        countdownView.setText(String.format("%ss │ 点击跳过", seconds));
    }

    public void setTipsVisibility(int visibility) {
        if (tipsView != null) {
            tipsView.setVisibility(visibility);
        }
    }

    public TextView getSkipView() {
        return skipView;
    }

    public void setCountdown(int countdownSeconds) {
        // The value is drawn immediately, so the first number appears before startCountdown begins
        // ticking.
        this.countdownSeconds = countdownSeconds;
        setCountdownText(this.countdownSeconds);

    }

    public void startCountdown(OnCountdownListener onCountdownListener) {
        this.stopped = false;
        this.countdownListener = onCountdownListener;
        // The first tick fires one second after the start. Until then the label keeps whatever
        // setCountdown drew.
        postDelayed(this, 1000);
    }

    public void cancelCountdown() {
        this.stopped = true;
    }

    public void skipCountdown() {
        // Cancelling before notifying means any tick still pending returns early, so it cannot
        // fire onFinished after onSkipped.
        cancelCountdown();
        if (countdownListener != null) {
            countdownListener.onSkipped();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }

        // Example: setCountdown(3) shows 3. After one second the value becomes 2, after two
        // seconds it becomes 1, and at the third tick 1 <= 1 fires onFinished. The whole countdown
        // therefore lasts three seconds.
        if (countdownSeconds <= 1) {
            if (countdownListener != null) {
                countdownListener.onFinished();
            }
        } else {
            setCountdownText(--countdownSeconds);
            postDelayed(this, 1000);
        }
    }

    public interface OnCountdownListener {

        void onSkipped();

        void onFinished();

    }
}
