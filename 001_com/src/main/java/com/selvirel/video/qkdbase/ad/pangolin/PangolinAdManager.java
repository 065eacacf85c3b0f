/*
 * Manages one ad SDK for every ad slot in the app: it initializes the SDK once, preloads feed and
 * draw ads into loader caches, binds cached or freshly loaded ads to list, detail, end-of-video
 * and comment views, and runs the splash ad with its own countdown and a timeout fallback. Callers
 * must run initPangolin first, because until it succeeds adNative is null and the initialized flag
 * blocks loads and cache reads. Slot ids are read from AdManager2 on every call, and an empty id
 * marks a plot that is not configured. Shared state on the singleton covers the per-plot loading
 * flags, the video playing flag and the splash timeout flag.
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdConfig;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAdSdk;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTGlobalAppDownloadController;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.loader.DrawFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.loader.PangolinAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.loader.TTFeedAdLoader;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.Map;

import statistic.report.ReportUtil;

public class PangolinAdManager {

    public static final String TAG = "PangolinAdManager";

    /**
     * Passed to loadSplashAd as the SDK's own load timeout; showSplashAd also posts a local
     * fallback at SPLASH_TIMEOUT_MS + 200 = 2200 ms, so the splash fails even if the SDK never
     * calls back.
     */
    private static final int SPLASH_TIMEOUT_MS = 2000;

    /**
     * Static and set to true only inside initSdk, once the SDK ad manager exists and adNative has
     * been created; every live load and cache fetch checks it first.
     */
    private static boolean initialized = false;
    /**
     * True only while a bound feed video ad reports playback through innerPlayListener; each bind
     * of a list or end-of-video ad resets it to false.
     */
    private boolean videoPlaying;
    /**
     * Shared by all callbacks of the current splash request; once the local timeout or the skip
     * button sets it, later SDK results are ignored, so the listener hears only one outcome. A new
     * showSplashAd call resets it.
     */
    private boolean splashTimedOut;

    /**
     * Created in initSdk and used for every load; it stays null if the SDK manager was
     * unavailable.
     */
    TTAdNative adNative;

    /**
     * Holder idiom: the JVM builds the instance only on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static PangolinAdManager instance = new PangolinAdManager();
    }

    public static PangolinAdManager getInstance() {
        return Holder.instance;
    }

    //主动请求权限
    public void requestPermission(Context context) {
        // Asks the SDK to request the permissions it needs, and does nothing when the SDK manager
        // is not available yet.
        if (TTAdSdk.getAdManager() != null) {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        }
    }

    /**
     * Safe to call repeatedly: the SDK is initialized at most once, and later calls return once
     * the flag is set.
     */
    public void initPangolin(boolean debug) {
        // Initialization continues only when the OS is below API 28 (Android P); on newer versions
        // it logs and returns, so initialized stays false and all loads fall back to their error
        // paths.
        if (!isLegacyOs()) {
            SLog.e(TAG, "pangolinInit exception osVersion:" + Build.VERSION.SDK_INT);
            return;
        }
        // Double-checked under the class lock, so two threads calling together cannot both reach
        // initSdk.
        if (!initialized) {
            synchronized (PangolinAdManager.class) {
                if (!initialized) {
                    initSdk(debug);
                }
            }
        }
    }

    /**
     * One flag per plot, so preloadAd starts at most one preload at a time for each plot; each
     * flag is cleared only when the loader invokes the callback passed with that preload.
     */
    private boolean videoFeedLoading, videoDetailLoading,
            smallVideoFeedLoading, smallVideoDetailLoading, videoEndFeedLoading, videoEndDetailLoading,
            smallVideoContentLoading;

    /**
     * Starts the startup preload chain: video feed, then video end feed, then video detail, with
     * each step started from preLoadListener when the loader reports the previous plot as loaded.
     */
    public void initVideoFeedAd() {
        if (!initialized) {
            SLog.e(TAG, "initVideoFeedAd over osVersion:" + Build.VERSION.SDK_INT);
            return;
        }
        String slotId = getVideoFeedSlotId();
        // With no video feed slot configured, the chain is skipped and only the video detail ad is
        // preloaded, with no listener, so nothing more chains from it.
        if (TextUtils.isEmpty(slotId)) {
            if (AdConstants.debug) {
                SLog.d(TAG, "initVideoFeedAd slotId: " + slotId + " start initVideoDetail slotId:" + getVideoDetailSlotId());
            }
            TTFeedAdLoader.getInstance().preloadVideoDetail(getVideoDetailSlotId(), adNative, null);
            return;
        }
        TTFeedAdLoader.getInstance().preloadVideoFeed(slotId, adNative, preLoadListener);
    }

    /**
     * 播放结束广告大图预加载
     */
    public void preloadVideoEndDetailAd() {
        // A null listener means nothing chains after this preload.
        TTFeedAdLoader.getInstance().preloadVideoEndDetail(getVideoEndDetailSlotId(), adNative, null);
    }

    /**
     * 沉浸区域
     */
    public void preloadSmallVideoDetailAd() {
        String slotId = getSmallVideoDetailSlotId();
        if (!TextUtils.isEmpty(slotId)) {
            // When the draw ads for the immersive area load, the comment-area ad is preloaded
            // next, so the two requests run one after the other.
            DrawFeedAdLoader.getInstance().preloadAds(slotId, adNative, new PangolinAdLoader.OnPreLoadListener() {
                @Override
                public void onAdLoaded(AdConstants.AdPlot adPlot, TTFeedAd ttFeedAd) {
                    preloadSmallVideoContentAd();
                }
            });
        }
    }

    /**
     * 评论区
     */
    public void preloadSmallVideoContentAd() {
        String slotId = getSmallVideoContentSlotId();
        if (!TextUtils.isEmpty(slotId)) {
            TTFeedAdLoader.getInstance().preloadSmallVideoContent(slotId, adNative, null);
        }
    }

    /**
     * Builds the SDK config and initializes it with the application context; adNative and the
     * initialized flag are set only when the SDK then hands back an ad manager.
     */
    private void initSdk(boolean debug) {
        TTAdSdk.init(ContextUtil.getContext(),
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGOLIN_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("示例应用")
                        .titleBarTheme(0)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                        .debug(debug) //测试阶段打开，可以通过日志排查问题
                        .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .keywords("")
                        .age(40) // 广告主要投放对象的用户群体的年龄分布
                        .gender(1) // 0未知 1男 2女， 广告主要投放对象的用户群体的性别分布信息
                        .build());
        // If the manager is null here, initialized stays false, and a later initPangolin call will
        // try the whole initialization again.
        if (TTAdSdk.getAdManager() != null) {
            adNative = TTAdSdk.getAdManager().createAdNative(ContextUtil.getContext());
            initialized = true;
        }
    }

    /**
     * Drives the chain begun in initVideoFeedAd: a VIDEO_FEED result preloads VIDEO_END_FEED with
     * this same listener, and that result preloads VIDEO_DETAIL with none. Other plots end the
     * chain.
     */
    private PangolinAdLoader.OnPreLoadListener preLoadListener = new PangolinAdLoader.OnPreLoadListener() {
        @Override
        public void onAdLoaded(AdConstants.AdPlot adPlot, TTFeedAd ttFeedAd) {
            switch (adPlot) {
                case VIDEO_FEED:
                    TTFeedAdLoader.getInstance().preloadVideoEndFeed(getVideoEndFeedSlotId(), adNative, preLoadListener);
                    break;
                case VIDEO_END_FEED:
                    TTFeedAdLoader.getInstance().preloadVideoDetail(getVideoDetailSlotId(), adNative, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 小视频信息流广告
     */
    public void bindDrawFeedAd(VideoItemModel model, AdSmallVideoHolder holder,
                               Map<IAdActionView, TTAppDownloadListener> listenerSet, OnAdActionListener listener, String fromEx) {
        // A null model does nothing at all: no bind, no fallback and no error report.
        if (model != null) {
            String slotId = getSmallVideoFeedSlotId();
            // An ad already attached to the model is used first, but only if it is a TTFeedAd that
            // AdUtil.isValidFeedAd accepts; otherwise a live load is tried.
            if (model.getAdData() != null && model.getAdData() instanceof TTFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
                BindAdViewUtil.bindSmallVideoAd(model, holder, listenerSet, (TTFeedAd) model.getAdData(), slotId, fromEx);
                return;
            }
            // A live load needs both a configured slot and an initialized SDK; if either is
            // missing, the fallback view is bound at once and an error is reported.
            if (!TextUtils.isEmpty(slotId) && initialized) {
                TTFeedAdLoader.getInstance().loadSmallVideoFeed(slotId, adNative, new PangolinAdLoader.OnPreLoadListener() {
                    @Override
                    public void onAdLoaded(AdConstants.AdPlot adPlot, TTFeedAd ttFeedAd) {
                        if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED && AdUtil.isValidFeedAd(ttFeedAd)) {
                            BindAdViewUtil.bindSmallVideoAd(model, holder, listenerSet, ttFeedAd, slotId, fromEx);
                        } else {
                            // Used when the loaded ad is for another plot or fails validation:
                            // AdUtil binds its fallback action view in place of the ad, and the
                            // failure is reported with the item position.
                            AdUtil.bindAdActionView(listener, holder, model, listenerSet, 2, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("3").setSlotId(slotId).setErrorMsg("ttFeedAd is null or not valid with action")
                                    .setItemPosition(String.valueOf(model.getAdItemPosition()))
                                    .setFromEx(fromEx));
                        }
                    }
                });
            } else {
                AdUtil.bindAdActionView(listener, holder, model, listenerSet, 2, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("3").setSlotId(slotId).setErrorMsg(getErrorMessage(true))
                        .setItemPosition(String.valueOf(model.getAdItemPosition()))
                        .setFromEx(fromEx));
            }
        }
    }

    /**
     * 小视频详情广告
     */
    public void bindDrawVideoAd(VideoItemModel model, SmallVideoAdViewHelper helper, String fromEx) {
        // With no model or no attached ad there is nothing to bind; this method never loads a draw
        // ad live.
        if (model == null || model.getAdData() == null) {
            return;
        }
        String slotId = getSmallVideoDetailSlotId();
        // Only a TTDrawFeedAd that passes validation is bound; any other attached data is reported
        // as not valid and the view is left as it is.
        if (model.getAdData() instanceof TTDrawFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
            BindAdViewUtil.bindDrawVideoAd(model, helper, (TTDrawFeedAd) model.getAdData(), slotId, fromEx);
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("4").setSlotId(slotId).setErrorMsg("bind data not valid")
                    .setItemPosition(String.valueOf(model.getAdItemPosition()))
                    .setFromEx(fromEx));
        }
    }

    /**
     * 视频列表信息流广告
     */
    public void bindVideoFeedAd(VideoItemModel model, AdListViewHolder holder,
                                Map<IAdActionView, TTAppDownloadListener> listenerSet, OnAdActionListener listener, String fromEx,
                                SparseArray<SoftReference<NativeUnifiedADData>> manager) {
        // Reset before binding, because a recycled holder may have held a video ad that was
        // playing.
        videoPlaying = false;
        if (model != null) {
            String slotId = getVideoFeedSlotId();
            if (model.getAdData() != null && model.getAdData() instanceof TTFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
                // innerPlayListener is handed to the bound ad so its playback events update
                // videoPlaying and reach the external listener.
                BindAdViewUtil.bindListAd(model, holder, listenerSet, (TTFeedAd) model.getAdData(), slotId, innerPlayListener, fromEx);
                return;
            }
            if (!TextUtils.isEmpty(slotId) && initialized) {
                TTFeedAdLoader.getInstance().loadVideoFeed(slotId, adNative, new PangolinAdLoader.OnPreLoadListener() {
                    @Override
                    public void onAdLoaded(AdConstants.AdPlot adPlot, TTFeedAd ttFeedAd) {
                        if (adPlot == AdConstants.AdPlot.VIDEO_FEED && AdUtil.isValidFeedAd(ttFeedAd)) {
                            BindAdViewUtil.bindListAd(model, holder, listenerSet, ttFeedAd, slotId, innerPlayListener, fromEx);
                        } else {
                            //缓存和实时请求都失败
                            AdUtil.bindAdActionView(listener, holder, model, listenerSet, 2, fromEx, AdConstants.AdPlot.VIDEO_FEED, manager);
                            // The reported position depends on whether the model is a lock-screen
                            // ad; the rest of the report matches the error report for the branch
                            // below.
                            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(model.isLockScreenAd() ? "7" : "1").setSlotId(slotId).setErrorMsg("ttFeedAd is null or not valid with action")
                                    .setItemPosition(String.valueOf(model.getAdItemPosition()))
                                    .setFromEx(fromEx));
                        }
                    }
                });
            } else {
                AdUtil.bindAdActionView(listener, holder, model, listenerSet, 2, fromEx, AdConstants.AdPlot.VIDEO_FEED, manager);
                ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(model.isLockScreenAd() ? "7" : "1").setSlotId(slotId).setErrorMsg(getErrorMessage(true))
                        .setItemPosition(String.valueOf(model.getAdItemPosition()))
                        .setFromEx(fromEx));
            }
        }
    }

    /**
     * External listener set through setVideoPlayListener; it may be null, so every forward is
     * guarded.
     */
    private OnAdVideoPlayListener videoPlayListener;
    /**
     * Wraps the external listener: each event first updates videoPlaying, so getVideoPlaying stays
     * correct even with no external listener, then forwards the event.
     */
    private OnAdVideoPlayListener innerPlayListener = new OnAdVideoPlayListener() {
        @Override
        public void onAdPausePlay() {
            videoPlaying = false;
            if (videoPlayListener != null) {
                videoPlayListener.onAdPausePlay();
            }
        }

        @Override
        public void onAdStartPlay() {
            videoPlaying = true;
            if (videoPlayListener != null) {
                videoPlayListener.onAdStartPlay();
            }
        }

        @Override
        public void onAdStopPlay() {
            videoPlaying = false;
            if (videoPlayListener != null) {
                videoPlayListener.onAdStopPlay();
            }
        }
    };

    /**
     * 视频列表点击小图区域的广告
     */
    public void bindVideoDetailAd(Object data, FeedSmallPicAdView adView, String fromEx) {
        // Any TTFeedAd passed in is bound directly, with no validity check, unlike the list and
        // feed bind methods.
        String slotId = getVideoDetailSlotId();
        if (data != null && data instanceof TTFeedAd) {
            BindAdViewUtil.bindSmallPicAd((TTFeedAd) data, adView, slotId, fromEx);
            return;
        }
        // Without a slot or an initialized SDK, only an error is reported; adView is not hidden on
        // this path.
        if (TextUtils.isEmpty(slotId) || !initialized) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("2").setSlotId(slotId).setErrorMsg(getErrorMessage(true))
                    .setItemPosition(null)
                    .setFromEx(fromEx));
            return;
        }
        // The false argument is passed through to the loader unchanged.
        TTFeedAdLoader.getInstance().loadVideoDetail(slotId, adNative, false, new PangolinAdLoader.OnPreLoadListener() {
            @Override
            public void onAdLoaded(AdConstants.AdPlot adPlot, TTFeedAd ttFeedAd) {
                // A live result needs only the right plot and a non-null ad, and is not checked
                // with isValidFeedAd.
                if (adPlot == AdConstants.AdPlot.VIDEO_DETAIL && ttFeedAd != null) {
                    BindAdViewUtil.bindSmallPicAd(ttFeedAd, adView, slotId, fromEx);
                } else {
                    // On failure the ad view is hidden, and the error is reported only when there
                    // is a view to hide.
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                        ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("2").setSlotId(slotId).setErrorMsg("ttFeedAd is null")
                                .setItemPosition(null)
                                .setFromEx(fromEx));
                    }
                }
            }
        });
    }

    /**
     * 视频播放结束区域的广告
     */
    public boolean bindVideoEndFeedAd(VideoItemModel model, AdVideoLayout adView,
                                      boolean showSurfaceView, LinearLayout ttMediaView, TextView adDesView, String fromEx) {
        // Binds only an ad already attached to the model and never loads live; it returns true
        // only when that ad was bound, so the caller knows whether the end area shows an ad.
        videoPlaying = false;
        if (model != null) {
            String slotId = getVideoEndFeedSlotId();
            if (model.getAdData() != null && model.getAdData() instanceof TTFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
                BindAdViewUtil.bindVideoAd(AdConstants.AdPlot.VIDEO_END_FEED, model, adView, showSurfaceView, ttMediaView, adDesView, (TTFeedAd) model.getAdData(), slotId, innerPlayListener, fromEx);
                return true;
            }
        }
        return false;
    }

    /**
     * 视频详情播放结束区域的广告
     */
    public void bindVideoEndDetailAd(VideoItemModel model, AdVideoLayout adView, String fromEx) {
        // Same as bindVideoEndFeedAd but with no result and no native media or description views;
        // when the model has no valid ad, nothing is bound.
        videoPlaying = false;
        if (model != null) {
            String slotId = getVideoEndDetailSlotId();
            if (model.getAdData() != null && model.getAdData() instanceof TTFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
                BindAdViewUtil.bindVideoAd(AdConstants.AdPlot.VIDEO_END_DETAIL, model, adView, false, null, null, (TTFeedAd) model.getAdData(), slotId, innerPlayListener, fromEx);
            }
        }
    }

    /**
     * 互动区域广告
     */
    public void bindSmallVideoContentAd(VideoItemModel model, AdContentLayout adView, String fromEx,
                                        OnContentAdActionListener listener) {
        // Each path that binds no ad calls onAdHide, so the caller can collapse the comment-area
        // slot.
        if (model == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        String slotId = getSmallVideoContentSlotId();
        if (model.getAdData() != null && model.getAdData() instanceof TTFeedAd && AdUtil.isValidFeedAd((TTFeedAd) model.getAdData())) {
            BindAdViewUtil.bindContentAd(model, adView, (TTFeedAd) model.getAdData(), slotId, fromEx, listener);
        } else {
            if (listener != null) {
                listener.onAdHide();
            }
        }
    }

    /**
     * 开屏广告
     */
    public void showSplashAd(final String fromEx, final SplashAdLayout splashLayout, final OnSplashAdListener listener) {
        // Fails at once through the listener when the SDK is not initialized or no layout is
        // given, so the caller never waits on a request that was never made.
        if (adNative == null || splashLayout == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        final String codeId = getSplashSlotId();
        // An empty splash slot also fails at once, before the timeout handler is posted.
        if (TextUtils.isEmpty(codeId)) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }

        // Cleared for this request; the timeout runnable and the skip click set it, and the SDK
        // callbacks read it.
        splashTimedOut = false;
        final WeakHandler handler = new WeakHandler();
        // Fallback timeout: if no SDK callback has removed this runnable within 2200 ms, the
        // request is marked timed out and the listener gets onAdFailed. Any SDK result that
        // arrives later is then dropped.
        handler.postDelayed(() -> {
            SLog.d("AdManager", "Pangolin onTimeout~timeoutHandler ");
            splashTimedOut = true;
            if (listener != null) {
                listener.onAdFailed();
            }
        }, SPLASH_TIMEOUT_MS + 200);

        splashLayout.setState(2);
        // Read before the request goes out, so the countdown uses the play length configured at
        // request time.
        final int adSeconds = AdManager2.getInstance().getSplashAdPlaySeconds();

        // Skipping during loading cancels the fallback timeout and marks the request as timed out,
        // so a late load result is ignored and the listener gets only onAdSkip.
        splashLayout.getSkipView().setOnClickListener(v -> {
            handler.removeCallbacksAndMessages((Object) null);
            splashTimedOut = true;
            if (listener != null) {
                listener.onAdSkip();
            }
        });

        //创建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1242, 1863)
                .build();
        //请求开屏广告,加载过程有超时机制
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("2").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(codeId));
        // The second argument gives the SDK its own 2000 ms load timeout, which reports through
        // onTimeout below, 200 ms before the local fallback would fire.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // Dropped if the local timeout or the skip button already ended this request, so
                // the listener never gets two outcomes.
                if (splashTimedOut) {
                    return;
                }
                // Cancels the pending fallback timeout, so it cannot fire onAdFailed a second
                // time.
                if (handler != null) {
                    handler.removeCallbacksAndMessages((Object) null);
                }
                SLog.d("AdManager", "Pangolin onError msg = " + s);
                if (listener != null) {
                    listener.onAdFailed();
                }
                // A fromEx of "-99" is reported as null, so no source is recorded; the same
                // mapping is used in onTimeout and onAdShow.
                ReportUtil.reportSplashFailed(new ReportInfo().setFromEx(TextUtils.equals(fromEx, "-99") ? null : fromEx).setFrom("2").setSlotId(codeId).setErrorMsg(s));
                ReportUtil.reportAdLoadFailed(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("2").setType(null).setSlotId(codeId)
                        .setErrorMsg(s));
                ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setType("2").setSlotId(codeId).setErrorMsg(s).setCode(i + ""));
            }

            @Override
            public void onTimeout() {
                // Same guard as onError: an SDK timeout after the local timeout or a skip is
                // ignored.
                if (splashTimedOut) {
                    return;
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages((Object) null);
                }
                SLog.d("AdManager", "Pangolin onTimeout ");
                if (listener != null) {
                    listener.onAdFailed();
                }
                ReportUtil.reportSplashFailed(new ReportInfo().setFromEx(TextUtils.equals(fromEx, "-99") ? null : fromEx).setFrom("2").setSlotId(codeId).setErrorMsg("getSplashTimeOut"));
                ReportUtil.reportAdLoadFailed(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("2").setType(null).setSlotId(codeId)
                        .setErrorMsg("getSplashTimeOut"));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A load that arrives after the local timeout or a skip is thrown away without
                // showing it.
                if (splashTimedOut) {
                    return;
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages((Object) null);
                }
                SLog.d("AdManager", "Pangolin onSplashAdLoad ");
                // A null splash ad still counts as a failure; the fallback timeout was removed
                // just above, so this is the only failure signal.
                if (splashLayout == null || ttSplashAd == null) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    return;
                }

                ReportUtil.reportAdLoaded(new ReportInfo().setFrom("2").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(codeId));
                View adView = ttSplashAd.getSplashView();
                splashLayout.setAdView(adView);

                // The SDK's built-in countdown is turned off so that only the layout's countdown,
                // set to adSeconds, runs and ends the splash.
                ttSplashAd.setNotAllowSdkCountdown();

                splashLayout.setCountdown(adSeconds);
                splashLayout.setTipsVisibility(View.VISIBLE);
                // When the layout countdown finishes or is skipped, the same listener methods are
                // called as for the SDK events below, so both paths end the splash the same way.
                splashLayout.startCountdown(new SplashAdLayout.OnCountdownListener() {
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
                // Forwards SDK interaction events to the listener; each click and each show is
                // also reported with the splash position and slot id.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        SLog.d("AdManager", "Pangolin onAdClicked ");
                        if (splashLayout != null) {
                            // The click callback is posted on the layout and reaches the listener
                            // after 500 ms, not at once.
                            splashLayout.postDelayed(() -> {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }, 500);
                        }
                        ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("2").setSlotId(codeId));
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        SLog.d("AdManager", "Pangolin onAdShow ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("2").setSlotId(codeId)
                                .setFromEx(TextUtils.equals(fromEx, "-99") ? null : fromEx));
                    }

                    @Override
                    public void onAdSkip() {
                        SLog.d("AdManager", "Pangolin onAdSkip ");
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        SLog.d("AdManager", "Pangolin onAdTimeOver ");
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /**
     * Returns a preloaded ad for the plot from the matching loader cache, or null. Small-video
     * detail draws from DrawFeedAdLoader and all other feed plots from TTFeedAdLoader. Every miss
     * is reported before returning.
     */
    public TTFeedAd getCachedFeedAd(AdConstants.AdPlot adPlot, String itemPosition, int adSource) {
        TTFeedAd ttFeedAd = null;
        String slotId = null;
        // When not initialized, slotId stays null, so the miss below is reported as a missing slot
        // and not as an empty cache.
        if (initialized) {
            switch (adPlot) {
                case VIDEO_FEED:
                    slotId = getVideoFeedSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchVideoFeedAd(slotId, adNative);
                    break;
                case VIDEO_END_FEED:
                    slotId = getVideoEndFeedSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchVideoEndFeedAd(slotId, adNative);
                    break;
                case VIDEO_END_DETAIL:
                    slotId = getVideoEndDetailSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchVideoEndDetailAd(slotId, adNative);
                    break;
                case VIDEO_DETAIL:
                    slotId = getVideoDetailSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchVideoDetailAd(slotId, adNative);
                    break;
                case SMALL_VIDEO_FEED:
                    slotId = getSmallVideoFeedSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchSmallVideoFeedAd(slotId, adNative);
                    break;
                case SMALL_VIDEO_DETAIL:
                    slotId = getSmallVideoDetailSlotId();
                    ttFeedAd = DrawFeedAdLoader.getInstance().getCachedAd(slotId, adNative);
                    break;
                case SMALL_VIDEO_CONTENT:
                    slotId = getSmallVideoContentSlotId();
                    ttFeedAd = TTFeedAdLoader.getInstance().fetchSmallVideoContentAd(slotId, adNative);
                    break;
                default:
                    break;
            }
        }
        String fromEx = AdUtil.getAdSourceCode(adSource);
        // fromEx is dropped from reports for the "-99" source code and for every VIDEO_FEED
        // request; for example, a VIDEO_FEED fetch never records a source.
        if (fromEx.equals("-99") || adPlot == AdConstants.AdPlot.VIDEO_FEED) {
            fromEx = null;
        }
        // An empty slot id forces a null result even if a loader returned an ad, so an
        // unconfigured plot never shows one.
        if (TextUtils.isEmpty(slotId)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(AdUtil.getPlotCode(adPlot)).setSlotId(slotId).setErrorMsg(getErrorMessage(true))
                    .setItemPosition(itemPosition).setFromEx(fromEx));
            ttFeedAd = null;
        } else if (ttFeedAd == null) {
            // The slot exists but the cache had nothing, so the report uses the cache-empty
            // message.
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition(AdUtil.getPlotCode(adPlot)).setSlotId(slotId).setErrorMsg(getErrorMessage(false))
                    .setItemPosition(itemPosition).setFromEx(fromEx));
        }
        return ttFeedAd;
    }

    /**
     * 预加载广告
     */
    public void preloadAd(AdConstants.AdPlot adPlot) {
        // Before starting a preload, both loaders get the chance to prepare their cache for the
        // plot, whichever loader will serve it.
        if (!initialized) {
            return;
        }
        TTFeedAdLoader.getInstance().prepareCache(adPlot);
        DrawFeedAdLoader.getInstance().prepareCache(adPlot);
        switch (adPlot) {
            case VIDEO_FEED:
                // If a preload for this plot is still in flight, the call returns without starting
                // another; each case below follows the same pattern.
                if (videoFeedLoading) {
                    return;
                }
                videoFeedLoading = true;
                // The lambda clears the flag when the loader calls back, which allows the next
                // preloadAd for this plot.
                TTFeedAdLoader.getInstance().preloadVideoFeed(getVideoFeedSlotId(), adNative, (adPlot1, ttFeedAd) -> videoFeedLoading = false);
                break;
            case VIDEO_END_FEED:
                if (videoEndFeedLoading) {
                    return;
                }
                videoEndFeedLoading = true;
                TTFeedAdLoader.getInstance().preloadVideoEndFeed(getVideoEndFeedSlotId(), adNative, (adPlot1, ttFeedAd) -> videoEndFeedLoading = false);
                break;
            case VIDEO_END_DETAIL:
                if (videoEndDetailLoading) {
                    return;
                }
                videoEndDetailLoading = true;
                TTFeedAdLoader.getInstance().preloadVideoEndDetail(getVideoEndDetailSlotId(), adNative, (adPlot1, ttFeedAd) -> videoEndDetailLoading = false);
                break;
            case VIDEO_DETAIL:
                if (videoDetailLoading) {
                    return;
                }
                videoDetailLoading = true;
                TTFeedAdLoader.getInstance().preloadVideoDetail(getVideoDetailSlotId(), adNative, (adPlot1, ttFeedAd) -> videoDetailLoading = false);
                break;
            case SMALL_VIDEO_FEED:
                if (smallVideoFeedLoading) {
                    return;
                }
                smallVideoFeedLoading = true;
                TTFeedAdLoader.getInstance().preloadSmallVideoFeed(getSmallVideoFeedSlotId(), adNative, (adPlot1, ttFeedAd) -> smallVideoFeedLoading = false);
                break;
            case SMALL_VIDEO_DETAIL:
                if (smallVideoDetailLoading) {
                    return;
                }
                smallVideoDetailLoading = true;
                // Small-video detail uses the draw-ad loader, unlike the other plots, which all go
                // through TTFeedAdLoader.
                DrawFeedAdLoader.getInstance().preloadAds(getSmallVideoDetailSlotId(), adNative, (adPlot1, ttFeedAd) -> smallVideoDetailLoading = false);
                break;
            case SMALL_VIDEO_CONTENT:
                if (smallVideoContentLoading) {
                    return;
                }
                smallVideoContentLoading = true;
                TTFeedAdLoader.getInstance().preloadSmallVideoContent(getSmallVideoContentSlotId(), adNative, (adPlot1, ttFeedAd) -> smallVideoContentLoading = false);
                break;
            default:
                break;
        }
    }

    /**
     * Warms the image cache with the cover image of the next end-of-video ad; plots other than the
     * two end plots, and an empty cache, fetch nothing.
     */
    public void loadCoverImage(AdConstants.AdPlot adPlot) {
        TTFeedAd ttFeedAd = getCachedEndAd(adPlot);
        if (ttFeedAd != null) {
            LoadImageUtil.prefetchImage(LoadImageUtil.getUri(BindAdViewUtil.getImageUrl(ttFeedAd)), ScreenUtil.dp2px(0),
                    ImageRequest.RequestLevel.FULL_FETCH);
        }
    }

    /**
     * Only VIDEO_END_FEED and VIDEO_END_DETAIL are served, and only when their slot is configured;
     * every other plot returns null.
     */
    private TTFeedAd getCachedEndAd(AdConstants.AdPlot adPlot) {
        TTFeedAd ttFeedAd = null;
        switch (adPlot) {
            case VIDEO_END_FEED:
                if (!TextUtils.isEmpty(getVideoEndFeedSlotId())) {
                    ttFeedAd = TTFeedAdLoader.getInstance().pollVideoEndFeedAd();
                }
                break;
            case VIDEO_END_DETAIL:
                if (!TextUtils.isEmpty(getVideoEndDetailSlotId())) {
                    ttFeedAd = TTFeedAdLoader.getInstance().pollVideoEndDetailAd();
                }
                break;
            default:
                break;
        }
        return ttFeedAd;
    }

    /**
     * Each slot getter asks AdManager2 for the plot's id with source argument 2; an empty result
     * marks the plot as not configured, and callers check for it before loading.
     */
    private String getVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 2);
    }

    private String getVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 2);
    }

    private String getSmallVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 2);
    }

    private String getSmallVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 2);
    }

    private String getVideoEndFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 2);
    }

    private String getVideoEndDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 2);
    }

    private String getSmallVideoContentSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 2);
    }

    private String getSplashSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, 2);
    }

    /**
     * Both messages end with the OS version; the flag picks missing slot versus empty cache, as in
     * getCachedFeedAd.
     */
    private String getErrorMessage(boolean slotIdMissing) {
        return slotIdMissing ? "slotId is null osVsersion:" + Build.VERSION.SDK_INT : "cache is empty osVsersion:" + Build.VERSION.SDK_INT;
    }

    /**
     * True below API 28; initPangolin initializes the SDK only while this holds.
     */
    private boolean isLegacyOs() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding, and videoPlaying is still
     * tracked.
     */
    public void setVideoPlayListener(OnAdVideoPlayListener playListener) {
        videoPlayListener = playListener;
    }

    /**
     * Reflects the last event from a bound feed video ad, or false since the most recent bind of a
     * list or end-of-video ad.
     */
    public boolean getVideoPlaying() {
        return videoPlaying;
    }

    /**
     * The same maxSize is applied to both loader caches.
     */
    public void trimCache(int maxSize) {
        TTFeedAdLoader.getInstance().trimCache(maxSize);
        DrawFeedAdLoader.getInstance().trimCache(maxSize);
    }

    /**
     * Returns null when the SDK manager is not available, so callers must check the result.
     */
    public TTGlobalAppDownloadController getAppDownloadController() {
        if (TTAdSdk.getAdManager() == null) {
            return null;
        }
        return TTAdSdk.getAdManager().getGlobalAppDownloadController(ContextUtil.getContext());
    }
}
