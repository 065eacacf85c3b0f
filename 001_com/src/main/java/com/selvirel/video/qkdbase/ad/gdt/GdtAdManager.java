/*
 * Binds native ads from the GDT SDK into the app's video, small-video, detail, end-of-video and
 * content views, and runs the splash ad. Each bind method first reuses a valid NativeUnifiedADData
 * already stored on the VideoItemModel. Otherwise it asks loadAd, which routes through
 * UnifiedAdLoader, and stores the result on the model when it arrives. A fill step then reports
 * the show, sets the title and cover, registers click and status events, and sets the action
 * button text. The singleton shares mutable state across all placements: the video-playing flag,
 * one shared play listener, per-placement preload flags and the splash countdown fields.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.loader.UnifiedAdLoader;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class GdtAdManager {

    public static final String TAG = "GdtAdManager";
    /**
     * Static, so one flag covers the whole process; initGdtAd sets it only after initAdSdk
     * returns, and only inside the class lock.
     */
    private static boolean initialized;

    /**
     * Passed as the fetch-time argument to the SplashAD constructor; requestSplashAd also runs its
     * own 3500 ms local timer.
     */
    private static final int SPLASH_FETCH_TIMEOUT = 3000;
    /**
     * The single shared play listener, replaced by each setVideoPlayListener call. Every media
     * view bound through bindVideoPlayback notifies it, as well as any per-call listener.
     */
    private OnAdVideoPlayListener videoPlayListener;
    private boolean videoPlaying;
    /**
     * Built on the first video bind and then reused for every later MediaView binding.
     */
    private VideoOption videoOption;
    /**
     * These seven flags, one per placement, stop preloadAd from starting a second load for the
     * same placement. Only that load's callback clears a flag.
     */
    private boolean videoFeedLoading;
    private boolean videoDetailLoading;
    private boolean smallVideoFeedLoading;
    private boolean smallVideoDetailLoading;
    private boolean videoEndFeedLoading;
    private boolean videoEndDetailLoading;
    private boolean smallVideoContentLoading;
    /**
     * Written by the splash timeout runnable and read by onNoAD and onADPresent. A flag set by an
     * earlier request is cleared when the next request starts.
     */
    private boolean splashTimedOut;
    /**
     * Holds the last millisecond value from onADTick, so onADDismissed can tell a skip from a
     * countdown that ran out.
     */
    private long remainingTime;

    /**
     * Starts false, so the init methods set up nothing until setEnvEnabled(true) has been called.
     */
    private boolean envEnabled = false;

    /**
     * Lazy holder idiom: the JVM creates INSTANCE once, when getInstance first touches Holder, and
     * its class initialisation lock makes that thread-safe.
     */
    private static class Holder {
        private static GdtAdManager INSTANCE = new GdtAdManager();
    }

    public static GdtAdManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setEnvEnabled(boolean envEnabled) {
        this.envEnabled = envEnabled;
    }

    public boolean getEnvEnabled() {
        return envEnabled;
    }

    /**
     * True while a bound GDT video ad has started and not yet paused, completed or failed.
     */
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    /**
     * 初始化sdk，只执行一次
     */
    public void initGdtAd(boolean preInit) {
        // Double-checked: the outer test avoids the lock once set, and the inner test stops a
        // second thread that was waiting on the lock from initialising again. Only the first
        // call's preInit value is ever used.
        if (!initialized) {
            synchronized (GdtAdManager.class) {
                if (!initialized) {
                    initAdSdk(preInit);
                    initialized = true;
                }
            }
        }
    }

    private void initAdSdk(boolean preInit) {
    }

    /**
     * 初始化视频详情广告
     */
    public void initVideoDetail() {
        String slotId = getVideoDetailSlotId();
        // Initialises the placement only when a slot id exists and the environment flag is on.
        // Otherwise it only logs, and only once AdConstants.debug is set.
        if (!TextUtils.isEmpty(slotId) && getEnvEnabled()) {
            UnifiedAdLoader.getInstance().initVideoDetail(slotId);
        } else if (AdConstants.debug) {
            SLog.d(TAG, "initVideoDetail slotId: " + slotId + " envEnable:" + envEnabled);
        }
    }

    public void initSmallVideoDetail() {
        // Same gate as initVideoDetail: a non-empty small-video detail slot id and the environment
        // flag are both required.
        String slotId = getSmallVideoDetailSlotId();
        if (!TextUtils.isEmpty(slotId) && getEnvEnabled()) {
            UnifiedAdLoader.getInstance().initSmallVideoDetail(slotId);
        } else if (AdConstants.debug) {
            SLog.d(TAG, "initSmallVideoDetail slotId: " + slotId + " envEnable:" + envEnabled);
        }
    }

    public void initVideoFeedEnd() {
        // UnifiedAdLoader is asked first, so when it reports no init is needed the slot lookup and
        // the debug log are skipped too.
        if (UnifiedAdLoader.getInstance().needInitVideoFeedEnd()) {
            String slotId = getVideoEndFeedSlotId();
            if (!TextUtils.isEmpty(slotId) && getEnvEnabled()) {
                UnifiedAdLoader.getInstance().initVideoFeedEnd(slotId);
            } else if (AdConstants.debug) {
                SLog.d(TAG, "initVideoFeedEnd slotId: " + slotId + " envEnable:" + envEnabled);
            }
        }
    }

    public void initVideoDetailEnd() {
        // Mirrors initVideoFeedEnd for the detail end-of-video placement.
        if (UnifiedAdLoader.getInstance().needInitVideoDetailEnd()) {
            String slotId = getVideoEndDetailSlotId();
            if (!TextUtils.isEmpty(slotId) && getEnvEnabled()) {
                UnifiedAdLoader.getInstance().initVideoDetailEnd(slotId);
            } else if (AdConstants.debug) {
                SLog.d(TAG, "initVideoDetailEnd slotId: " + slotId + " envEnable:" + envEnabled);
            }
        }
    }

    public void initSmallVideoContent() {
        // Initialises the small-video content placement under the same slot id and environment
        // checks.
        String slotId = getSmallVideoContentSlotId();
        if (!TextUtils.isEmpty(slotId) && getEnvEnabled()) {
            UnifiedAdLoader.getInstance().initSmallVideoContent(slotId);
        } else if (AdConstants.debug) {
            SLog.d(TAG, "initSmallVideoContent slotId: " + slotId + " envEnable:" + envEnabled);
        }
    }

    //region ========Video FeedAd========

    public void bindVideoFeedAd(VideoItemModel model, AdListViewHolder holder,
                                final Map<IAdActionView, TTAppDownloadListener> downloadListeners,
                                final OnAdActionListener actionListener,
                                String fromEx,
                                SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // The holder may be recycled from a row whose ad video was playing, so the flag is cleared
        // until onVideoStart fires again for the new binding.
        videoPlaying = false;
        if (model != null) {
            String slotId = getVideoFeedSlotId();
            // An ad already on the model is filled straight away without a network load, which is
            // the usual path when a list row is rebound.
            if (isGdtAd(model)) {
                fillVideoFeedHolder(model, (NativeUnifiedADData) model.getAdData(), holder, slotId, softReferences);
            } else {
                // With no slot configured there is nothing to load. The row goes to
                // AdUtil.bindAdActionView instead, and an error is reported with position "7" for
                // lock-screen ads and "1" otherwise.
                if (TextUtils.isEmpty(slotId)) {
                    AdUtil.bindAdActionView(actionListener, holder, model, downloadListeners,
                            3, fromEx, AdConstants.AdPlot.VIDEO_FEED, softReferences);
                    ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(model.isLockScreenAd() ? "7" : "1")
                            .setSlotId(slotId).setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
                } else {
                    // The load is asynchronous. The callback fills only when the reported plot is
                    // VIDEO_FEED and the ad is valid, and it stores the ad on the model so that
                    // later binds take the isGdtAd path.
                    loadAd(slotId, AdConstants.AdPlot.VIDEO_FEED, new OnUnifiedLoadListener() {
                        @Override
                        public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData adData) {
                            if (adPlot == AdConstants.AdPlot.VIDEO_FEED && GdtAdUtil.isAdContentValid(adData)) {
                                model.setAdData(adData);
                                fillVideoFeedHolder(model, adData, holder, slotId, softReferences);
                            } else {
                                // Any other callback outcome, such as a wrong plot or invalid or
                                // null data, falls back to the same action-view binding used when
                                // no slot id exists.
                                AdUtil.bindAdActionView(actionListener, holder, model, downloadListeners,
                                        3, fromEx, AdConstants.AdPlot.VIDEO_FEED, softReferences);
                                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(model.isLockScreenAd() ? "7" : "1")
                                        .setSlotId(slotId).setErrorMsg("NativeExpressADView is null or not Valid with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 将广告填充到视频Item中
     */
    private void fillVideoFeedHolder(VideoItemModel model, NativeUnifiedADData nativeUnifiedADData, AdListViewHolder holder,
                                     String slotId, SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // This is reached both with a cached model ad and from the load callback, so both inputs
        // are null-checked here rather than by the callers.
        if (nativeUnifiedADData == null || holder == null) {
            return;
        }
        // The show is reported before any view is touched. The position rule matches the caller's:
        // "7" for lock-screen ads and "1" otherwise.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(nativeUnifiedADData)).setPosition(model.isLockScreenAd() ? "7" : "1")
                .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(nativeUnifiedADData)).setSource(null).setItemPosition(String.valueOf(model.getAdItemPosition()))
                .setBrush(String.valueOf(model.getAdBrush())).setFromEx(null));
        holder.setTitle(GdtAdUtil.getAdDisplayText(nativeUnifiedADData));
        holder.showAdLogo(false);
        holder.setSource("");
        holder.showCloseView(false);
        AdUtil.setRandomViewCount(holder.getWatchView());
        // Click views are gathered from the container's children as they stand now, before
        // removeAdImages strips the ImageView children at the end of this method.
        bindAdEvents(nativeUnifiedADData, model.getAdItemPosition(), model.getAdBrush(), AdConstants.AdPlot.VIDEO_FEED, slotId, holder.getDetail(), holder.getAdContainer(), model.isLockScreenAd());
        // Pattern values 1 and 4 use imgUrl with iconUrl as fallback, 3 uses the first entry of
        // the image list, and 2 is treated as video. Any other value leaves the cover and the
        // model's content type unchanged.
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 1:
            case 4:
                final String coverUrl = !TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())
                        ? nativeUnifiedADData.getImgUrl() : nativeUnifiedADData.getIconUrl();
                holder.setCoverImg(coverUrl);
                holder.setAdFrom(3, false);
                holder.setViewsVisibility(false, true);
                model.setAdContentType(1);
                break;
            case 3:
                // For an empty or null image list the cover is set to null rather than reading
                // index 0.
                final String groupCoverUrl = !ListUtils.isEmpty(nativeUnifiedADData.getImgList()) ? nativeUnifiedADData.getImgList().get(0) : null;
                holder.setCoverImg(groupCoverUrl);
                holder.setAdFrom(3, false);
                holder.setViewsVisibility(false, true);
                model.setAdContentType(1);
                break;
            case 2:
                holder.setAdFrom(3, true);
                holder.setViewsVisibility(false, false);
                model.setAdContentType(2);
                // A null per-call listener means only the shared videoPlayListener hears this
                // video's play events.
                bindVideoPlayback(nativeUnifiedADData, holder.getMediaView(), null);
                break;
        }
        // Runs after the pattern switch has set the cover, and removes every direct ImageView
        // child of the ad container.
        removeAdImages(holder.getAdContainer());
        bindDownloadButton(holder.getDetail(), nativeUnifiedADData);
        GdtAdUtil.cacheAd(softReferences, nativeUnifiedADData);
    }

    //endregion ========Video FeedAd========

    //region ========Small Video FeedAd========

    public void bindSmallVideoFeedAd(VideoItemModel model, final AdSmallVideoHolder holder,
                                     final Map<IAdActionView, TTAppDownloadListener> downloadListeners,
                                     final OnAdActionListener actionListener,
                                     String fromEx) {
        // Follows bindVideoFeedAd but always reports position "3", passes no soft-reference cache,
        // never treats the ad as lock-screen, and leaves videoPlaying as it is.
        if (model != null) {
            String slotId = getSmallVideoFeedSlotId();
            if (isGdtAd(model)) {
                fillSmallVideoFeedHolder(model, (NativeUnifiedADData) model.getAdData(), holder, slotId);
            } else {
                if (TextUtils.isEmpty(slotId)) {
                    // With no slot configured the row falls back to the action view, passing null
                    // where the video feed passes its soft-reference cache.
                    AdUtil.bindAdActionView(actionListener, holder, model, downloadListeners,
                            3, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                    ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3")
                            .setSlotId(slotId).setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
                } else {
                    loadAd(slotId, AdConstants.AdPlot.SMALL_VIDEO_FEED, new OnUnifiedLoadListener() {
                        @Override
                        public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData adData) {
                            // The ad is kept only when the loaded plot is SMALL_VIDEO_FEED and its
                            // content is valid; anything else falls back as in the empty-slot
                            // case.
                            if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED && GdtAdUtil.isAdContentValid(adData)) {
                                model.setAdData(adData);
                                fillSmallVideoFeedHolder(model, adData, holder, slotId);
                            } else {
                                AdUtil.bindAdActionView(actionListener, holder, model, downloadListeners,
                                        3, fromEx, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
                                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("3")
                                        .setSlotId(slotId).setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 将广点通广告填充到小视频Item中
     */
    private void fillSmallVideoFeedHolder(VideoItemModel model, NativeUnifiedADData nativeUnifiedADData, AdSmallVideoHolder holder, String slotId) {
        // This fill does not cache the ad through GdtAdUtil.cacheAd, unlike the video feed and
        // end-of-video fills.
        if (nativeUnifiedADData == null || holder == null) {
            return;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(nativeUnifiedADData)).setPosition("3")
                .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(nativeUnifiedADData)).setSource(null).setItemPosition(String.valueOf(model.getAdItemPosition()))
                .setBrush(String.valueOf(model.getAdBrush())).setFromEx(null));
        holder.setTitle(GdtAdUtil.getAdDisplayText(nativeUnifiedADData));
        holder.showAdLogo(false);
        holder.setSource("");
        // The lock-screen argument is always false, so clicks here report the small-video feed
        // plot code.
        bindAdEvents(nativeUnifiedADData, model.getAdItemPosition(), model.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_FEED, slotId, holder.getDetail(), holder.getAdContainer(), false);
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 1:
            case 4:
                final String coverUrl = !TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())
                        ? nativeUnifiedADData.getImgUrl() : nativeUnifiedADData.getIconUrl();
                holder.setCoverImg(coverUrl);
                holder.setAdFrom(3, false);
                holder.setViewsVisibility(false, true);
                model.setAdContentType(1);
                break;
            case 3:
                final String groupCoverUrl = !ListUtils.isEmpty(nativeUnifiedADData.getImgList()) ? nativeUnifiedADData.getImgList().get(0) : null;
                holder.setCoverImg(groupCoverUrl);
                holder.setAdFrom(3, false);
                holder.setViewsVisibility(false, true);
                model.setAdContentType(1);
                break;
            case 2:
                holder.setAdFrom(3, true);
                holder.setViewsVisibility(false, false);
                model.setAdContentType(2);
                bindVideoPlayback(nativeUnifiedADData, holder.getMediaView(), null);
                break;
        }
        removeAdImages(holder.getAdContainer());
        // The close view is hidden after the ImageView sweep here, whereas the video feed hides it
        // before binding events.
        holder.showCloseView(false);
        bindDownloadButton(holder.getDetail(), nativeUnifiedADData);
    }

    //endregion ========Small Video FeedAd========

    //region ========Small Video DetailAd========

    public void bindSmallVideoDetailAd(VideoItemModel model, SmallVideoAdViewHelper helper, String fromEx) {
        // Nothing is loaded here: the model must already carry ad data. A present but invalid
        // object reaches the error report below.
        if (model == null || model.getAdData() == null) {
            return;
        }
        String slotId = getSmallVideoDetailSlotId();
        if (isGdtAd(model)) {
            NativeUnifiedADData unifiedADData = (NativeUnifiedADData) model.getAdData();
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(unifiedADData)).setPosition("4")
                    .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(unifiedADData)).setSource(null).setItemPosition(String.valueOf(model.getAdItemPosition()))
                    .setBrush(String.valueOf(model.getAdBrush())).setFromEx(fromEx));
            model.setDownloading(false);
            helper.setItemClickListener(null);
            helper.setLogoView(R.drawable.icon_gdt_logo_small);
            helper.setTitle(GdtAdUtil.getAdDisplayText(unifiedADData));
            helper.setDownloadProgressFull();
            // Passing autoRefresh false makes the action button non-clickable. The status-change
            // refresh also uses false, so the button stays that way.
            bindAdEventsWithRefresh(unifiedADData, model.getAdItemPosition(), model.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId,
                    helper.getDetail(), helper.getNativeAdContainer(), false, false);
            switch (unifiedADData.getAdPatternType()) {
                case 1:
                case 3:
                case 4:
                    // Cover choice for patterns 1, 3 and 4: pattern 3 takes the first list image
                    // or null, and the others take imgUrl or fall back to iconUrl. For example,
                    // pattern 4 with an empty imgUrl shows the icon.
                    final String coverUrl = unifiedADData.getAdPatternType() == 3
                            ? (!ListUtils.isEmpty(unifiedADData.getImgList()) ? unifiedADData.getImgList().get(0) : null)
                            : (!TextUtils.isEmpty(unifiedADData.getImgUrl()) ? unifiedADData.getImgUrl() : unifiedADData.getIconUrl());
                    model.setAdContentType(1);
                    helper.setCoverView(coverUrl, ScalingUtils.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    // Video ads show only a still image here. No MediaView is bound, so
                    // videoPlaying and the play listeners are not touched.
                    helper.setCoverView(!TextUtils.isEmpty(unifiedADData.getImgUrl())
                            ? unifiedADData.getImgUrl() : unifiedADData.getIconUrl());
                    model.setAdContentType(2);
                    //自渲染视频暂不处理视频播放逻辑
                    break;
            }
            bindDownloadButtonState(helper.getDetail(), unifiedADData, false);
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("4").setSlotId(slotId).setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(fromEx));
        }
    }

    //endregion ========Small Video DetailAd========

    //region ========Video EndAd========

    public void bindVideoEndFeedAd(VideoItemModel model, AdVideoLayout view,
                                   String fromEx,
                                   SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // Thin entry point that fixes the plot to VIDEO_END_FEED; the shared logic lives in
        // bindVideoEndAd.
        bindVideoEndAd(AdConstants.AdPlot.VIDEO_END_FEED, model, view, fromEx, softReferences);
    }

    public void bindVideoEndDetailAd(VideoItemModel model, AdVideoLayout view,
                                     String fromEx,
                                     SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // Same as bindVideoEndFeedAd with the plot fixed to VIDEO_END_DETAIL.
        bindVideoEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, model, view, fromEx, softReferences);
    }

    private void bindVideoEndAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdVideoLayout view,
                                String fromEx,
                                SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // The flag is cleared before the null check, so even a null model resets the playing
        // state.
        videoPlaying = false;
        if (model == null) {
            return;
        }
        // Any plot other than VIDEO_END_FEED uses the detail end slot.
        String slotId = adPlot == AdConstants.AdPlot.VIDEO_END_FEED ? getVideoEndFeedSlotId() : getVideoEndDetailSlotId();
        if (isGdtAd(model)) {
            fillVideoEndHolder(adPlot, model, (NativeUnifiedADData) model.getAdData(), view, slotId, softReferences);
        } else {
            // Unlike the feed binders, an empty slot has no fallback view here: the error is only
            // reported and the layout is left as it was.
            if (TextUtils.isEmpty(slotId)) {
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getPlotCode(adPlot))
                        .setSlotId(slotId).setErrorMsg("slotId is null with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
            } else {
                loadAd(slotId, adPlot, new OnUnifiedLoadListener() {
                    @Override
                    public void onUnifiedAdLoaded(AdConstants.AdPlot loadedPlot, NativeUnifiedADData adData) {
                        // The callback plot is compared with the plot captured from the enclosing
                        // call, so a feed-end load can't fill a detail-end view.
                        if (loadedPlot == adPlot && GdtAdUtil.isAdContentValid(adData)) {
                            model.setAdData(adData);
                            fillVideoEndHolder(adPlot, model, adData, view, slotId, softReferences);
                        } else {
                            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getPlotCode(adPlot))
                                    .setSlotId(slotId).setErrorMsg("NativeUnifiedADData is null or not Valid with action").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
                        }
                    }
                });
            }
        }
    }

    /**
     * 视频结尾页广告
     */
    private void fillVideoEndHolder(AdConstants.AdPlot adPlot, VideoItemModel model, NativeUnifiedADData nativeUnifiedADData, AdVideoLayout view,
                                    String slotId, SparseArray<SoftReference<NativeUnifiedADData>> softReferences) {
        // Only the ad and the model are checked; the view is assumed non-null from here on.
        if (nativeUnifiedADData == null || model == null) {
            return;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(nativeUnifiedADData)).setPosition(AdUtil.getPlotCode(adPlot))
                .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(nativeUnifiedADData)).setSource(null).setItemPosition(String.valueOf(model.getAdItemPosition()))
                .setBrush(String.valueOf(model.getAdBrush())).setFromEx(null));
        view.setTitle(GdtAdUtil.getAdDisplayText(nativeUnifiedADData));
        bindAdEvents(nativeUnifiedADData, model.getAdItemPosition(), model.getAdBrush(), AdConstants.AdPlot.VIDEO_FEED, slotId, view.getDetail(), view, false);
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 1:
            case 3:
            case 4:
                final String coverUrl = nativeUnifiedADData.getAdPatternType() == 3
                        ? (!ListUtils.isEmpty(nativeUnifiedADData.getImgList()) ? nativeUnifiedADData.getImgList().get(0) : null)
                        : (!TextUtils.isEmpty(nativeUnifiedADData.getImgUrl()) ? nativeUnifiedADData.getImgUrl() : nativeUnifiedADData.getIconUrl());
                // Image-style ads hide the tips layout and start a countdown whose length comes
                // from AdManager2.getEndAdCloseTime.
                view.setCoverImg(coverUrl);
                view.setTipsLayoutVisibility(false);
                view.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                view.startCountdownTime();
                model.setAdContentType(1);
                break;
            case 2:
                // Video ads drop the countdown, setting it to -1 after hiding it, then signal
                // render start and hand playback to the MediaView binding.
                view.hideCountdownTime();
                view.onGdtRenderStart();
                view.setCountdownTime(-1);
                model.setAdContentType(2);
                bindVideoPlayback(nativeUnifiedADData, view.getMediaView(), null);
                break;
        }
        // Uses autoRefresh true, so this button stays clickable, unlike the detail and content
        // placements.
        bindDownloadButton(view.getDetail(), nativeUnifiedADData);
        GdtAdUtil.cacheAd(softReferences, nativeUnifiedADData);
    }

    //endregion ========Video EndAd========

    //region ========Small Video ContentAd========

    public void bindSmallVideoContentAd(VideoItemModel model, AdContentLayout view,
                                   String fromEx,
                                   OnContentAdActionListener listener) {
        // Every path that cannot show an ad calls onAdHide so the caller can remove the slot.
        if (model == null || model.getAdData() == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        // Like the small-video detail binder, this uses only ad data already on the model and
        // never starts a load.
        String slotId = getSmallVideoContentSlotId();
        if (isGdtAd(model)) {
            NativeUnifiedADData unifiedADData = (NativeUnifiedADData) model.getAdData();
            ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(unifiedADData)).setPosition("8")
                    .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(unifiedADData)).setSource(null).setItemPosition(String.valueOf(model.getAdItemPosition()))
                    .setBrush(String.valueOf(model.getAdBrush())).setFromEx(fromEx));
            model.setDownloading(false);
            String title = GdtAdUtil.getAdDisplayText(unifiedADData);
            view.setLogoView(3, R.drawable.icon_gdt_logo_small);
            view.setTitleText(title);
            // The watch-count text is derived from the model id and the ad title, so the same item
            // shows the same count across rebinds.
            AdUtil.setWatchCountText(view.getWatchView(), model.getId(), title);
            bindAdEventsWithRefresh(unifiedADData, model.getAdItemPosition(), model.getAdBrush(), AdConstants.AdPlot.SMALL_VIDEO_CONTENT, slotId,
                    view.getDetail(), view, false, false);
            // The listener is checked inside the lambda because the click can come long after
            // binding; with a null listener the tap does nothing.
            view.getCloseView().setOnClickListener(v->{
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            switch (unifiedADData.getAdPatternType()) {
                case 1:
                case 3:
                case 4:
                    final String coverUrl = unifiedADData.getAdPatternType() == 3
                            ? (!ListUtils.isEmpty(unifiedADData.getImgList()) ? unifiedADData.getImgList().get(0) : null)
                            : (!TextUtils.isEmpty(unifiedADData.getImgUrl()) ? unifiedADData.getImgUrl() : unifiedADData.getIconUrl());
                    view.setCoverImg(coverUrl);
                    model.setAdContentType(1);
                    break;
                case 2:
                    // Video ads get only a static cover image; nothing is bound for playback.
                    view.setCoverImg(!TextUtils.isEmpty(unifiedADData.getImgUrl())
                            ? unifiedADData.getImgUrl() : unifiedADData.getIconUrl());
                    model.setAdContentType(2);
                    //自渲染视频暂不处理视频播放逻辑
                    break;
            }
            // ImageView children are removed only after setCoverImg, and before the button state
            // is applied with clicks off.
            removeAdImages(view);
            bindDownloadButtonState(view.getDetail(), unifiedADData, false);
        } else {
            // An invalid or non-GDT ad hides the slot first, then reports the error.
            if (listener != null) {
                listener.onAdHide();
            }
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("8")
                    .setSlotId(slotId).setErrorMsg("ExpressAd is not Valid").setItemPosition(String.valueOf(model.getAdItemPosition())).setFromEx(fromEx));
        }
    }

    //endregion ========Small Video ContentAd========

    //region ========Video DetailAd========

    public void bindVideoDetailAd(Object infoEntity, FeedSmallPicAdView adView, String fromEx) {
        // infoEntity may be any object. Only a valid NativeUnifiedADData is shown directly;
        // anything else, null included, triggers a fresh load when a slot exists.
        String slotId = getVideoDetailSlotId();
        if (infoEntity != null && infoEntity instanceof NativeUnifiedADData
                && GdtAdUtil.isAdContentValid((NativeUnifiedADData) infoEntity)) {
            fillVideoDetailView((NativeUnifiedADData) infoEntity, adView, slotId, fromEx);
        } else {
            if (TextUtils.isEmpty(slotId)) {
                // An empty slot only reports the error and leaves the ad view's visibility as it
                // is.
                ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                        .setErrorMsg("slotId is null").setItemPosition(null).setFromEx(fromEx));
            } else {
                loadAd(slotId, AdConstants.AdPlot.VIDEO_DETAIL, new OnUnifiedLoadListener() {
                    @Override
                    public void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData nativeUnifiedADData) {
                        if (adPlot == AdConstants.AdPlot.VIDEO_DETAIL && GdtAdUtil.isAdContentValid(nativeUnifiedADData)) {
                            fillVideoDetailView(nativeUnifiedADData, adView, slotId, fromEx);
                        } else {
                            // A failed or mismatched load hides the whole view so no empty ad box
                            // is left on screen.
                            adView.setVisibility(View.GONE);
                            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                                    .setErrorMsg("NativeExpressADView is null or not Valid with action").setItemPosition(null).setFromEx("3"));
                        }
                    }
                });
            }
        }
    }

    private void fillVideoDetailView(NativeUnifiedADData nativeUnifiedADData, FeedSmallPicAdView adView,
                                     String slotId, String fromEx) {
        // Checks again because the direct path and the load callback both reach this method. A
        // null adView is reported as an invalid ad.
        if (!GdtAdUtil.isAdContentValid(nativeUnifiedADData) || adView == null) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition("2").setSlotId(slotId)
                    .setErrorMsg("ExpressAd is not Valid").setItemPosition(null).setFromEx(fromEx));
            return;
        }
        ReportUtil.reportAdShow(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(nativeUnifiedADData)).setPosition("2")
                .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(nativeUnifiedADData)).setSource(null).setItemPosition(null).setBrush(null).setFromEx(fromEx));
        adView.setTitle(GdtAdUtil.getAdDisplayText(nativeUnifiedADData));
        adView.setSource("");
        adView.showAdLogo(false);
        bindDownloadButton(adView.getDetail(), nativeUnifiedADData);
        // The detail placement has no list position or brush, so clicks report both as "0".
        bindAdEvents(nativeUnifiedADData, 0, 0, AdConstants.AdPlot.VIDEO_DETAIL, slotId, adView.getDetail(), adView, false);
        switch (nativeUnifiedADData.getAdPatternType()) {
            case 1:
            case 4:
                final String coverUrl = !TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())
                        ? nativeUnifiedADData.getImgUrl() : nativeUnifiedADData.getIconUrl();
                adView.setCoverImg(coverUrl);
                break;
            // Video ads show only a cover here, chosen by the same imgUrl-then-icon rule as
            // images.
            case 2:
                //自渲染视频暂不处理视频播放逻辑
                final String videoCoverUrl = !TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())
                        ? nativeUnifiedADData.getImgUrl() : nativeUnifiedADData.getIconUrl();
                adView.setCoverImg(videoCoverUrl);
                break;
            case 3:
                final String groupCoverUrl = !ListUtils.isEmpty(nativeUnifiedADData.getImgList()) ? nativeUnifiedADData.getImgList().get(0) : null;
                adView.setCoverImg(groupCoverUrl);
                break;
        }
        // This sweeps the whole adView as the container.
        removeAdImages(adView);
    }

    //endregion ========Video DetailAd========

    //region ========Splash Ad========

    public void bindSplashAd(final String fromEx, final Activity activity,
                             final SplashAdLayout splashLayout,
                             final OnSplashAdListener listener) {
        // A missing layout or slot id fails at once through onAdFailed, so the caller can move on.
        if (splashLayout == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        final String slotId = getSplashSlotId();
        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        splashLayout.setState(3);
        splashLayout.setTipsVisibility(View.GONE);
        SLog.d("AdManager", "gdt bindSplashAd");
        // A zero skip-view width means the layout hasn't been measured yet. The request then waits
        // for the first global layout, and the listener removes itself so the request is sent only
        // once.
        if (splashLayout.getSkipView().getWidth() > 0) {
            requestSplashAd(fromEx, slotId, activity, splashLayout, listener);
        } else {
            if (splashLayout.getViewTreeObserver() != null) {
                splashLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16, so older devices
                        // use the deprecated method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            splashLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            splashLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        requestSplashAd(fromEx, slotId, activity, splashLayout, listener);
                    }
                });
            } else {
                // Without a tree observer the request can't be deferred, so the splash fails
                // immediately.
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        }
    }

    private void requestSplashAd(final String fromEx, final String slotId, Activity activity,
                                 final SplashAdLayout splashLayout, final OnSplashAdListener listener) {
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("3").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
        SLog.d("AdManager", "gdt requestSplashAd");
        // Cleared for each request; the field belongs to the singleton, not to this call.
        splashTimedOut = false;
        // Local watchdog: after 3500 ms, 500 ms past the 3000 ms SDK fetch time, it marks the
        // request timed out and fails, unless onNoAD or onADPresent has cancelled it first.
        final WeakHandler timeoutHandler = new WeakHandler();
        timeoutHandler.postDelayed(() -> {
            SLog.d("AdManager", "gdt onTimeout~timeoutHandler ");
            splashTimedOut = true;
            if (listener != null) {
                listener.onAdFailed();
            }
        }, 3500);
        new SplashAD(activity, splashLayout.getAdContainer(), splashLayout.getSkipView(),
                "YOUR_GDT_APP_ID", slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // A dismissal under one second left counts as the countdown ending; otherwise the
                // user skipped. For example, ticks down to 2400 ms followed by a dismissal call
                // onAdSkip, and a last tick of 600 ms calls onAdTimeOver.
                if (remainingTime < 1000L) {
                    SLog.d("AdManager", "gdt SplashAd TimeOver");
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                } else {
                    SLog.d("AdManager", "gdt SplashAd Skip");
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // After the watchdog has fired, a late no-ad result is ignored, because the caller
                // has already received onAdFailed.
                if (!splashTimedOut) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    SLog.d("AdManager", "gdt SplashAd noAd, ErrorMsg = " + adError.getErrorMsg());
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    // A fromEx of "-99" is reported as null.
                    ReportUtil.reportSplashFailed(new ReportInfo().setFromEx(TextUtils.equals(fromEx, "-99") ? null : fromEx).setFrom("3").setSlotId(slotId).setErrorMsg(adError.getErrorMsg()));
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("3").setType(null).setSlotId(slotId).setErrorMsg(adError.getErrorMsg()));
                }
            }

            @Override
            public void onADPresent() {
                // A late show after the watchdog fired is ignored, so the caller never sees
                // onAdShow after onAdFailed.
                if (!splashTimedOut) {
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    SLog.d("AdManager", "gdt onADPresent ");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    ReportUtil.reportAdLoaded(new ReportInfo().setFrom("3").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setSlotId(slotId));
                    ReportUtil.reportAdShow(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("3").setSlotId(slotId).setFromEx(TextUtils.equals(fromEx, "-99") ? null : fromEx));
                }
            }

            @Override
            public void onADClicked() {
                SLog.d("AdManager", "gdt onSplashAdShow ");
                if (splashLayout != null) {
                    // The caller's click callback runs 500 ms after the click, posted on the
                    // splash layout; only the click report is sent at once.
                    splashLayout.postDelayed(()->{
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }, 500);
                }
                ReportUtil.reportAdClick(new ReportInfo().setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SPLASH)).setFrom("3").setSlotId(slotId));
            }

            @Override
            public void onADTick(long l) {
                // Stored on every tick, even after a timeout, because onADDismissed reads it.
                remainingTime = l;
                if (splashLayout != null) {
                    // Rounds to whole seconds and never shows 0. For example, 2400 ms shows 2,
                    // 1500 ms shows 2, and 400 ms rounds to 0 and is shown as 1.
                    int secondsRemaining = Math.round(l / 1000.0f);
                    if (secondsRemaining <= 0) {
                        secondsRemaining = 1;
                    }
                    splashLayout.setCountdownText(secondsRemaining);
                }
            }

            @Override
            public void onADExposure() {
                SLog.d("AdManager", "gdt onADExposure ");
            }

        }, SPLASH_FETCH_TIMEOUT);
    }

    //endregion ========Splash Ad========

    public void loadAd(String slotId, AdConstants.AdPlot adPlot, OnUnifiedLoadListener listener) {
        // Routes the load by plot. Four loader calls take an extra false argument, and only the
        // VIDEO_FEED, SMALL_VIDEO_FEED and SMALL_VIDEO_CONTENT calls take none. A plot with no
        // case here, such as SPLASH, starts no load and never calls the listener.
        switch (adPlot) {
            case VIDEO_FEED:
                UnifiedAdLoader.getInstance().loadVideoFeedAd(slotId, listener);
                break;
            case VIDEO_DETAIL:
                UnifiedAdLoader.getInstance().loadVideoDetailAd(slotId, false, listener);
                break;
            case SMALL_VIDEO_FEED:
                UnifiedAdLoader.getInstance().loadSmallVideoFeedAd(slotId, listener);
                break;
            case SMALL_VIDEO_DETAIL:
                UnifiedAdLoader.getInstance().loadSmallVideoDetailAd(slotId, false, listener);
                break;
            case VIDEO_END_FEED:
                UnifiedAdLoader.getInstance().loadVideoEndFeedAd(slotId, false, listener);
                break;
            case VIDEO_END_DETAIL:
                UnifiedAdLoader.getInstance().loadVideoEndDetailAd(slotId, false, listener);
                break;
            case SMALL_VIDEO_CONTENT:
                UnifiedAdLoader.getInstance().loadSmallVideoContentAd(slotId, listener);
                break;
        }
    }

    /**
     * Reads the loader's cached ad for the plot's current slot. A plot with no case, such as
     * SPLASH, leaves slotId null and so is reported as "cache slotId is null" and returns null.
     */
    public NativeUnifiedADData getCachedAd(AdConstants.AdPlot plot, String itemPosition, int adFrom) {
        NativeUnifiedADData nativeUnifiedADData = null;
        String slotId = null;
        switch (plot) {
            case VIDEO_FEED:
                slotId = getVideoFeedSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedVideoFeedAd(slotId);
                break;
            case VIDEO_DETAIL:
                slotId = getVideoDetailSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedVideoDetailAd(slotId);
                break;
            case SMALL_VIDEO_FEED:
                slotId = getSmallVideoFeedSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedSmallVideoFeedAd(slotId);
                break;
            case SMALL_VIDEO_DETAIL:
                slotId = getSmallVideoDetailSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedSmallVideoDetailAd(slotId);
                break;
            case VIDEO_END_FEED:
                slotId = getVideoEndFeedSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedVideoEndFeedAd(slotId);
                break;
            case VIDEO_END_DETAIL:
                slotId = getVideoEndDetailSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedVideoEndDetailAd(slotId);
                break;
            case SMALL_VIDEO_CONTENT:
                slotId = getSmallVideoContentSlotId();
                nativeUnifiedADData = UnifiedAdLoader.getInstance().getCachedSmallVideoContentAd(slotId);
                break;
        }
        // getAdSourceCode must return a non-null string here, because equals is called on it
        // directly.
        String fromEx = AdUtil.getAdSourceCode(adFrom);
        // "-99" and every VIDEO_FEED lookup report a null fromEx. For example, a SMALL_VIDEO_FEED
        // lookup keeps whatever code adFrom maps to, unless that code is "-99".
        if (fromEx.equals("-99") || plot == AdConstants.AdPlot.VIDEO_FEED) {
            fromEx = null;
        }
        if (TextUtils.isEmpty(slotId)) {
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getPlotCode(plot))
                    .setSlotId(slotId).setErrorMsg("cache slotId is null").setItemPosition(itemPosition).setFromEx(fromEx));
            return null;
        } else if (nativeUnifiedADData == null) {
            // An empty cache is reported but not treated as fatal, and null is still returned to
            // the caller.
            ReportUtil.reportAdError(new ReportInfo().setFrom("3").setPosition(AdUtil.getPlotCode(plot))
                    .setSlotId(slotId).setErrorMsg("cache ad cache is empty").setItemPosition(itemPosition).setFromEx(fromEx));
        }
        return nativeUnifiedADData;
    }

    /**
     * UnifiedAdLoader.preload runs on every call; the extra load per plot starts only when that
     * plot's flag shows no load in flight.
     */
    public void preloadAd(AdConstants.AdPlot adPlot) {
        UnifiedAdLoader.getInstance().preload(adPlot);
        switch (adPlot) {
            case VIDEO_FEED:
                if (!videoFeedLoading) {
                    videoFeedLoading = true;
                    // The callback ignores its data and only clears the flag; the loaded ad is
                    // left to UnifiedAdLoader.
                    UnifiedAdLoader.getInstance().loadVideoFeedAd(getVideoFeedSlotId(), (plot, data) -> videoFeedLoading = false);
                }
                break;
            case VIDEO_DETAIL:
                if (!videoDetailLoading) {
                    videoDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoDetailAd(getVideoDetailSlotId(), false, (plot, data) -> videoDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_FEED:
                if (!smallVideoFeedLoading) {
                    smallVideoFeedLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoFeedAd(getSmallVideoFeedSlotId(), (plot, data) -> smallVideoFeedLoading = false);
                }
                break;
            case SMALL_VIDEO_DETAIL:
                if (!smallVideoDetailLoading) {
                    smallVideoDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoDetailAd(getSmallVideoDetailSlotId(), false, (plot, data) -> smallVideoDetailLoading = false);
                }
                break;
            case VIDEO_END_FEED:
                if (!videoEndFeedLoading) {
                    videoEndFeedLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoEndFeedAd(getVideoEndFeedSlotId(), false, (plot, data) -> videoEndFeedLoading = false);
                }
                break;
            case VIDEO_END_DETAIL:
                if (!videoEndDetailLoading) {
                    videoEndDetailLoading = true;
                    UnifiedAdLoader.getInstance().loadVideoEndDetailAd(getVideoEndDetailSlotId(), false, (plot, data) -> videoEndDetailLoading = false);
                }
                break;
            case SMALL_VIDEO_CONTENT:
                if (!smallVideoContentLoading) {
                    smallVideoContentLoading = true;
                    UnifiedAdLoader.getInstance().loadSmallVideoContentAd(getSmallVideoContentSlotId(), (plot, data) -> smallVideoContentLoading = false);
                }
                break;
        }
    }

    /**
     * Each getter asks AdManager2 for the slot id of one plot with source argument 3, so slot
     * configuration lives outside this class.
     */
    private String getVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 3);
    }

    private String getVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 3);
    }

    private String getSmallVideoFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 3);
    }

    private String getSmallVideoDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 3);
    }

    private String getVideoEndFeedSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 3);
    }

    private String getVideoEndDetailSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 3);
    }

    private String getSmallVideoContentSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 3);
    }

    private String getSplashSlotId() {
        return AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SPLASH, 3);
    }

    /**
     * An ad counts as usable only when it is a NativeUnifiedADData and GdtAdUtil.isAdContentValid
     * accepts it; any other ad object sends the bind methods to their fallback or load paths.
     */
    private boolean isGdtAd(VideoItemModel model) {
        return model != null && model.getAdData() != null
                && model.getAdData() instanceof NativeUnifiedADData
                && GdtAdUtil.isAdContentValid((NativeUnifiedADData) model.getAdData());
    }

    /**
     * The feed, end and video-detail placements go through here, which fixes autoRefresh to true.
     */
    private void bindAdEvents(@NonNull NativeUnifiedADData data, int position, int brush,
                              AdConstants.AdPlot adPlot, String slotId,
                              TextView textView, NativeAdContainer nativeAdContainer, boolean isLockScreenAd) {
        bindAdEventsWithRefresh(data, position, brush, adPlot, slotId, textView, nativeAdContainer, true, isLockScreenAd);
    }

    private void bindAdEventsWithRefresh(@NonNull NativeUnifiedADData data, int position, int brush,
                              AdConstants.AdPlot adPlot, String slotId,
                              TextView textView, NativeAdContainer nativeAdContainer,
                              boolean autoRefresh, boolean isLockScreenAd) {
        // Without both views no click area can be registered, so the ad is left unbound.
        if (nativeAdContainer == null || textView == null) {
            return;
        }
        //可点击区域：按钮及容器的第一个子视图
        List<View> clickViews = new ArrayList<>();
        // The action button is always clickable, plus the container's first child when it has one.
        clickViews.add(textView);
        if (nativeAdContainer.getChildCount() > 0 && nativeAdContainer.getChildAt(0) != null) {
            clickViews.add(nativeAdContainer.getChildAt(0));
        }
        // Registers the clicks and exposure with the SDK on this container, passing null layout
        // params.
        data.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, clickViews);
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onADExposed adInfo: " + GdtAdUtil.describeAd(data));
                }
            }

            @Override
            public void onADClicked() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onADClicked adInfo: " + GdtAdUtil.describeAd(data));
                }
                // An AdClickEvent is posted on the default EventBus for every click, before the
                // click report.
                EventBus.getDefault().post(new AdClickEvent());
                // Lock-screen ads report position "7"; all others report the code for adPlot.
                ReportUtil.reportAdClick(new ReportInfo().setFrom("3").setType(GdtAdUtil.getAdTypeCode(data)).setPosition(isLockScreenAd ? "7" : AdUtil.getPlotCode(adPlot)).setClickPosition("2")
                        .setSlotId(slotId).setTitle(GdtAdUtil.getAdTitle(data)).setSource(null).setItemPosition(String.valueOf(position)).setBrush(String.valueOf(brush)));
            }

            @Override
            public void onADError(AdError adError) {
                if (AdConstants.debug) {
                    SLog.d(TAG, "AdError adInfo: " + GdtAdUtil.describeAd(data));
                }
            }

            @Override
            public void onADStatusChanged() {
                // The button's tag identifies the ad it was last drawn for. In a recycled row now
                // showing another ad the keys differ, so that button is left alone.
                if (TextUtils.equals((String) textView.getTag(), GdtAdUtil.getAdTitleAndDesc(data))) {
                    //状态变化时间与描绘的互动按钮是同一广告时，才更新
                    bindDownloadButtonState(textView, data, autoRefresh);
                }
            }
        });
    }

    /**
     * Only pattern type 2 is bound for playback; every other type, and a missing MediaView, return
     * without touching the play state.
     */
    private void bindVideoPlayback(NativeUnifiedADData nativeUnifiedADData, MediaView mediaView, OnAdVideoPlayListener listener) {
        if (nativeUnifiedADData == null || mediaView == null
                || nativeUnifiedADData.getAdPatternType() != 2) {
            return;
        }
        if (videoOption == null) {
            videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true).build();
        }
        // Each callback notifies the per-call listener, then the shared videoPlayListener. Start
        // sets videoPlaying; init, pause, completion and error clear it; loading, ready, loaded
        // and resume change nothing.
        nativeUnifiedADData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoInit: " + GdtAdUtil.describeAd(nativeUnifiedADData));
                }
                if (listener != null) {
                    listener.onAdPrepared();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onAdPrepared();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoLoading() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoLoading");
                }
            }

            @Override
            public void onVideoReady() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoReady");
                }
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoStart: " + GdtAdUtil.describeAd(nativeUnifiedADData));
                }
                if (listener != null) {
                    listener.onAdStartPlay();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onAdStartPlay();
                }
                videoPlaying = true;
            }

            @Override
            public void onVideoPause() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoPause: " + GdtAdUtil.describeAd(nativeUnifiedADData));
                }
                if (listener != null) {
                    listener.onAdStopPlay();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onAdStopPlay();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoResume() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoResume: " + GdtAdUtil.describeAd(nativeUnifiedADData));
                }
            }

            @Override
            public void onVideoCompleted() {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoComplete: " + GdtAdUtil.describeAd(nativeUnifiedADData));
                }
                if (listener != null) {
                    listener.onAdStopPlay();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onAdStopPlay();
                }
                videoPlaying = false;
            }

            @Override
            public void onVideoError(AdError adError) {
                if (AdConstants.debug) {
                    SLog.d(TAG, "onVideoError info:" + (adError != null ? adError.getErrorCode() + adError.getErrorMsg() : null));
                }
                if (listener != null) {
                    listener.onAdStopPlay();
                }
                if (videoPlayListener != null) {
                    videoPlayListener.onAdStopPlay();
                }
                videoPlaying = false;
            }
        });
    }

    /**
     * Walks from the last index down, so removing a child never shifts an index that is still to
     * be checked.
     */
    private void removeAdImages(NativeAdContainer nativeAdContainer) {
        if (nativeAdContainer == null) {
            return;
        }
        for (int i = nativeAdContainer.getChildCount() - 1; i >= 0; i--) {
            if (nativeAdContainer.getChildAt(i) instanceof ImageView) {
                nativeAdContainer.removeViewAt(i);
            }
        }
    }

    private void bindDownloadButton(TextView textView, NativeUnifiedADData nativeUnifiedADData) {
        bindDownloadButtonState(textView, nativeUnifiedADData, true);
    }

    /**
     * Tags the button with the ad's title-and-desc key, which onADStatusChanged compares later,
     * then chooses the text from the app status. It also makes the button visible and sets its
     * clickability to autoRefresh.
     */
    private void bindDownloadButtonState(TextView textView, NativeUnifiedADData nativeUnifiedADData, boolean autoRefresh) {
        if (textView == null || nativeUnifiedADData == null) {
            return;
        }
        AdUtil.setViewTag(textView, GdtAdUtil.getAdTitleAndDesc(nativeUnifiedADData));
        // Ads that aren't app ads always show the details text, whatever their app status.
        if (!nativeUnifiedADData.isAppAd()) {
            textView.setText("查看详情");
        } else {
            switch (nativeUnifiedADData.getAppStatus()) {
                case 0:
                    textView.setText("立即下载");
                    break;
                case 1:
                    textView.setText("打开应用");
                    break;
                case 2:
                    textView.setText("立即更新");
                    break;
                case 4:
                    // The SDK progress is put before a literal percent sign; for example, a
                    // progress of 37 gives "下载中37%".
                    textView.setText(String.format("下载中%s%%", nativeUnifiedADData.getProgress()));
                    break;
                case 8:
                    textView.setText("点击安装");
                    break;
                case 16:
                    textView.setText("重新下载");
                    break;
                // Status values other than the six handled above fall back to the same text as
                // non-app ads.
                default:
                    textView.setText("查看详情");
                    break;
            }
        }
        // Visibility and clickability are only set when they differ, so repeated status refreshes
        // don't reset the view needlessly.
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
        if (textView.isClickable() != autoRefresh) {
            textView.setClickable(autoRefresh);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it for all bound videos, and null stops the
     * shared notifications.
     */
    public void setVideoPlayListener(OnAdVideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /**
     * Reads the same field as isVideoPlaying.
     */
    public boolean getVideoPlaying() {
        return videoPlaying;
    }

    public interface OnExpressLoadListener {
        void onExpressAdLoaded(AdConstants.AdPlot adPlot, NativeExpressADView expressADView);
    }

    /**
     * Callback for loadAd and preloadAd. The plot is passed back so a caller can check that the
     * result belongs to its placement before using the ad, which may be null or invalid.
     */
    public interface OnUnifiedLoadListener {
        void onUnifiedAdLoaded(AdConstants.AdPlot adPlot, NativeUnifiedADData unifiedADData);
    }

}
