/*
 * Shows a CPC splash ad inside a SplashAdLayout and tells an OnSplashAdListener how it went.
 * loadSplashAd checks the layout and slot id, starts a 4-second timer and asks CpcAdLoader for an
 * ad. bindAd then picks the image or video binder by the creative's content type. Both binders
 * report the show, start the layout countdown once the cover image is set, and wire clicks that
 * report at once and call onAdClick one second later. The timedOut field is shared by the timer
 * and the loader callbacks, so whichever of them comes first acts.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.listener.CpcImgControllerListener;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.renlenor.slog.SLog;

import java.util.List;

import statistic.report.ReportUtil;

public class CpcSplashAdManager {

    /**
     * Written by the timer and read by the loader callbacks. It belongs to the instance, so each
     * loadSplashAd call resets it, and overlapping loads on one instance would share it.
     */
    private boolean timedOut;

    /**
     * Trace: if the loader has not answered within 4000 ms, the timer sets timedOut and reports
     * onAdFailed. Any later loader success or failure is then dropped without binding or
     * reporting.
     */
    private static final int TIMEOUT_MS = 4000;

    private final int defaultDelay = 1000;

    /**
     * Fails right away, before any request is reported, when the layout is null or no SPLASH image
     * slot id is configured.
     */
    public void loadSplashAd(String prevAdFrom, SplashAdLayout splashAdLayout, OnSplashAdListener listener) {
        if (splashAdLayout == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, AdConstants.AdType.IMAGE);
        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        splashAdLayout.setState(1);
        // Wired before the load starts, so skipping works while the ad is still loading.
        splashAdLayout.getSkipView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        SLog.d("AdManager", "cpc bindSplashAd ");
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
        timedOut = false;
        // A fresh handler for each call, captured by the callbacks below. Removing callbacks and
        // messages with a null token clears everything it posted, which here is only the pending
        // timeout.
        WeakHandler timeoutHandler = new WeakHandler();
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "gdt onTimeout~timeoutHandler ");
            timedOut = true;
            if (listener != null) {
                listener.onAdFailed();
            }
        }, TIMEOUT_MS);
        new CpcAdLoader().loadAd(false, -999, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int position, CpcResponse response) {
                if (!timedOut) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    if (splashAdLayout != null) {
                        SLog.d("AdManager", "cpc onSplashAdLoaded ");
                        ReportUtil.reportAdLoaded(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
                        bindAd(prevAdFrom, slotId, splashAdLayout, response.iCliBundle, listener);
                    }
                }
            }

            @Override
            public void onAdFailed(String msg) {
                if (!timedOut) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    SLog.d("AdManager", "cpc onLoadSplashAdFailed reason = " + msg);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    // fromEx is null when prevAdFrom equals "-99" (FROM_NONE as a string). A
                    // previous source of "3" goes out as "3", while "-99" is omitted.
                    ReportUtil.reportSplashFailed(new ReportInfo().setFromEx(TextUtils.equals(prevAdFrom, String.valueOf(AdConstants.AdFrom.FROM_NONE)) ? null : prevAdFrom).setFrom("1").setSlotId(slotId).setErrorMsg(msg));
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(null).setSlotId(slotId).setErrorMsg(msg));
                }
            }
        });
    }

    private void bindAd(String prevAdFrom, String slotId, SplashAdLayout splashAdLayout, ICliBundle cliBundle, OnSplashAdListener listener) {
        // A content type of 4 selects the video binder; any other value, including an unset one,
        // is treated as an image ad.
        if (cliBundle.DataContent == 4) {
            bindVideoAd(prevAdFrom, slotId, splashAdLayout, cliBundle, listener);
        } else {
            bindImgAd(prevAdFrom, slotId, splashAdLayout, cliBundle, listener);
        }
    }

    private void bindImgAd(String prevAdFrom, String slotId, SplashAdLayout splashAdLayout, ICliBundle cliBundle, OnSplashAdListener listener) {
        SLog.d("AdManager", "cpc splash bindImgAd ");
        boolean needDownload = false;
        MaterialAdapter adapter = new MaterialAdapter(cliBundle);
        // Only the first URL of bmpurlarr is used, and the show is reported before the image has
        // loaded.
        String imgUrl = cliBundle.bmpurlarr[0];
        adapter.onShowedReport();

        ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.IMAGE)).setSlotId(slotId).setFromEx(TextUtils.equals(prevAdFrom, String.valueOf(AdConstants.AdFrom.FROM_NONE)) ? null : prevAdFrom).setTitle(cliBundle.title));
        splashAdLayout.loadCoverImage(imgUrl, new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (splashAdLayout != null) {
                    // The countdown length comes from AdManager2 and starts only from
                    // onFinalImageSet, so the onAdTimeOver path cannot begin before the cover
                    // image is set.
                    int delay = AdManager2.getInstance().getSplashAdPlaySeconds();
                    splashAdLayout.setCountdown(delay);
                    splashAdLayout.setTipsVisibility(View.VISIBLE);
                    splashAdLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                        @Override
                        public void onFinished() {
                            if (listener != null) {
                                listener.onAdTimeOver();
                            }
                        }

                        @Override
                        public void onSkipped() {
                            if (listener != null) {
                                listener.onAdSkip();
                            }
                        }
                    });
                }
            }
        });

        // onAdShow fires right after the load request is made, not after the image is displayed.
        if (listener != null) {
            listener.onAdShow();
        }

        boolean waiting = false;

        // An interaction_type of 2 sets needDownload, and waiting takes the result of
        // CpcAdUtil.isPackageInstalled for the app package; a missing appInfo bundle leaves
        // waiting false. The download toast appears only when needDownload is true and waiting is
        // false.
        if (cliBundle.tbundle.getInt("interaction_type") == 2) {
            needDownload = true;
            Bundle appInfo = cliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                String packageName = appInfo.getString("apppackage");
                waiting = CpcAdUtil.isPackageInstalled(packageName);
            }
        }
        CpcAdUtil.bindRawClickReport(adapter, splashAdLayout.getCpcCoverView());
        // Copied into effectively final locals because the click lambda cannot capture variables
        // that are reassigned above.
        boolean finalWaiting = waiting;
        boolean finalNeedDownload = needDownload;
        splashAdLayout.getCpcCoverView().setOnClickListener(v -> {
            if (adapter != null) {
                // Errors from the adapter click are swallowed, so the toast, the delayed onAdClick
                // and the click report still run.
                try {
                    adapter.doClick(splashAdLayout.getCpcCoverView());
                } catch (Throwable e) {
                }
            }
            if (!finalWaiting && finalNeedDownload) {
                ToastUtil.show("已经开始下载");
            }

            if (splashAdLayout != null) {
                // The listener hears onAdClick 1000 ms after the tap through the layout's message
                // queue, while the click is reported immediately below.
                splashAdLayout.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }, 1000);
            }
            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.IMAGE)).setSlotId(slotId).setTitle(cliBundle.title));
        });
    }

    private void bindVideoAd(String prevAdFrom, String slotId, SplashAdLayout splashAdLayout, ICliBundle cliBundle, OnSplashAdListener listener) {
        SLog.d("AdManager", "cpc splash bindVideoAd ");
        MaterialAdapter adapter = new MaterialAdapter(cliBundle);
        // Here bmpurlarr[0] is the video URL, and the cover comes from the first entry of the
        // adapter's getBmpUrlList result. A result that is not a List gives a null cover URL.
        Object bmpList = adapter.evaluateCommand("getBmpUrlList");
        String videoUrl = cliBundle.bmpurlarr[0];
        String coverUrl = bmpList != null && bmpList instanceof List ? (String) ((List) bmpList).get(0) : null;
        adapter.onShowedReport();
        ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.VIDEO)).setSlotId(slotId).setFromEx(TextUtils.equals(prevAdFrom, String.valueOf(AdConstants.AdFrom.FROM_NONE)) ? null : prevAdFrom).setTitle(cliBundle.title));
        splashAdLayout.loadCoverImage(coverUrl, new CpcImgControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                if (splashAdLayout != null) {
                    int delay = AdManager2.getInstance().getSplashAdPlaySeconds();
                    splashAdLayout.setCountdown(delay);
                    splashAdLayout.setTipsVisibility(View.VISIBLE);
                    splashAdLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
                        @Override
                        public void onFinished() {
                            if (listener != null) {
                                listener.onAdTimeOver();
                            }
                        }

                        @Override
                        public void onSkipped() {
                            if (listener != null) {
                                listener.onAdSkip();
                            }
                        }
                    });
                }
            }
        });

        if (listener != null) {
            listener.onAdShow();
        }

        QkmPlayerView playerView = new QkmPlayerView(ContextUtil.getContext());
        splashAdLayout.setAdView(playerView);
        QkdPlayer player = new QkdPlayer(playerView, true, true);
        player.setMuted(true);
        player.setLoop(true);
        player.setInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onBufferingStart(int i) {

            }

            @Override
            public void onBufferingEnd(int i) {

            }

            @Override
            public void onInfo(int i) {

            }

            // Whichever of onPrepared and onRenderStart comes first hides the cover image over the
            // video.
            @Override
            public void onPrepared() {
                if (splashAdLayout != null) {
                    splashAdLayout.setCpcCoverImgVisibility(View.GONE);
                }
            }

            @Override
            public void onRenderStart() {
                if (splashAdLayout != null) {
                    splashAdLayout.setCpcCoverImgVisibility(View.GONE);
                }
            }

            @Override
            public void onSeekStart(int i) {

            }

            @Override
            public void onSeekLoadComplete(int i) {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onCompletion(boolean completed, int i) {

            }

            @Override
            public void onVideoSizeChanged(int sarNum, int sarDen, int width, int height) {

            }

            @Override
            public void onReportPlayData(QkmPlayData qkmPlayData) {

            }

            @Override
            public void onReplay(boolean replay) {

            }
        });

        // Each play-count callback shows the cover again, and it stays over the video until a
        // later onPrepared or onRenderStart hides it.
        player.setOnPlayCountListener(count -> {
            if (splashAdLayout != null) {
                splashAdLayout.setCpcCoverImgVisibility(View.VISIBLE);
            }
        });
        boolean needDownload = false;
        boolean waiting = false;

        if (cliBundle.tbundle.getInt("interaction_type") == 2) {
            needDownload = true;
            Bundle appInfo = cliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                String packageName = appInfo.getString("apppackage");
                waiting = CpcAdUtil.isPackageInstalled(packageName);
            }
        }

        CpcAdUtil.bindRawClickReport(adapter, splashAdLayout.getCpcCoverView());
        // Raw click reporting goes to the cover and to the first TextureRenderView child present
        // in the player view at this moment; a render view added later is not bound.
        for (int i = 0; i < playerView.getChildCount(); i++) {
            if (playerView.getChildAt(i) != null && playerView.getChildAt(i) instanceof TextureRenderView) {
                CpcAdUtil.bindRawClickReport(adapter, playerView.getChildAt(i));
                break;
            }
        }
        boolean finalWaiting = waiting;
        boolean finalNeedDownload = needDownload;
        splashAdLayout.getCpcCoverView().setOnClickListener(v -> {
            if (adapter != null) {
                try {
                    adapter.doClick(splashAdLayout.getCpcCoverView());
                } catch (Throwable e) {
                }
            }
            if (!finalWaiting && finalNeedDownload) {
                ToastUtil.show("已经开始下载");
            }

            if (splashAdLayout != null) {
                splashAdLayout.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }, 1000);
            }
            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.VIDEO)).setSlotId(slotId).setTitle(cliBundle.title));
        });
        // A video tap runs the same steps as a cover tap, except that the adapter click receives
        // the layout's ad container instead of the cover view.
        player.setOnVideoClickListener(() -> {
            if (adapter != null) {
                try {
                    adapter.doClick(splashAdLayout.getAdContainer());
                } catch (Throwable e) {
                }
            }
            if (!finalWaiting && finalNeedDownload) {
                ToastUtil.show("已经开始下载");
            }

            if (splashAdLayout != null) {
                splashAdLayout.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }, 1000);
            }
            ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("1").setType(String.valueOf(AdConstants.AdType.VIDEO)).setSlotId(slotId).setTitle(cliBundle.title));
        });
        QkmPlayOption option = new QkmPlayOption();
        // Playback starts from position 0, and auto-release is turned on only after play has been
        // called.
        option.startTime = 0;
        player.play(videoUrl, option);
        player.setAutoRelease(true);
    }


}
