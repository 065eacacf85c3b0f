/*
 * Chooses, fills and binds ads from three sources for video-list, detail, small-video, content,
 * end-of-video and splash placements, using the integer adFrom to pick one: 1 goes to the CPC
 * managers, 2 to PangolinAdManager and 3 to GdtAdManager. The ad config (AdConfigModel2) is kept
 * in memory, stored as JSON through SpUtil and loaded lazily; new configs arrive through an
 * EventBus ConfigEvent handled by onConfigEvent. prepareListAds, resolveEndAd and
 * restoreSmallVideoContentAd call fillAdData to take a cached ad object from a source's pool; if
 * that fails they retry once with the source from AdUtil.getNextAdSource. The bind and show
 * methods then hand the filled item to that source's manager. One shared instance is reached
 * through getInstance, which registers it with EventBus; release unregisters it and drops the
 * in-memory config.
 */
package com.selvirel.video.qkdbase.ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.FeedAdAction;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ContentAdModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.cpc.CpcSplashAdManager;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class AdManager2{

    public static final String TAG = "AdManager";
    /**
     * Storage key for the JSON form of the ad config. getAdConfig reads it and updateAdConfig
     * writes it.
     */
    private final String AD_CONFIG_KEY = "key_ad_config_2";
    /**
     * Holds the yyyyMMdd number of the day on which the daily splash show count was last reset to
     * 0.
     */
    private final String SPLASH_AD_DATE_KEY = "key_splash_ad_date";
    /**
     * Launch counter that shouldShowSplash raises by one on each call that gets past the config
     * checks, whether or not a splash is then allowed.
     */
    public static final String SPLASH_LAUNCH_AMOUNT_KEY = "key_splash_ad_launch_amount";
    /**
     * Per-day splash count that shouldShowSplash compares with the daily maximum; within this
     * class it is only read, and reset to 0 when a new day starts.
     */
    public static final String SPLASH_SHOW_AMOUNT_KEY = "key_splash_ad_show_amount";
    /**
     * Null until getAdConfig parses the stored JSON or updateAdConfig sets a config; release sets
     * it back to null, so the next read loads from storage again.
     */
    private AdConfigModel2 adConfig;
    /**
     * Defaults that are used until getAdList is called for SMALL_VIDEO_CONTENT or SPLASH with a
     * usable list, which overwrites them with the configured seconds.
     */
    private int contentAdPlaySeconds = 3;
    private int splashAdPlaySeconds = 5;

    private boolean flag;

    /**
     * The JVM initializes the holder class on first access, so the instance is created on the
     * first getInstance call.
     */
    private static class Holder {
        private static AdManager2 INSTANCE = new AdManager2();
    }

    public static AdManager2 getInstance() {
        // The registration check runs on every call, so after release() unregisters the instance,
        // the next getInstance registers it again. A Throwable is swallowed, which leaves the
        // instance usable but without config events.
        try {
            if (!EventBus.getDefault().isRegistered(Holder.INSTANCE)) {
                EventBus.getDefault().register(Holder.INSTANCE);
            }
        } catch (Throwable e) {
        }
        return AdManager2.Holder.INSTANCE;
    }

    public AdManager2() {

    }

    public void init(boolean debug) {
        // Sets the shared debug flag and initializes the Pangolin SDK; no config is read here.
        Log.d(TAG, "initWithApplication debug:" + debug);
        AdConstants.debug = debug;
        PangolinAdManager.getInstance().initPangolin(debug);
    }

    /**
     * Warms every source: the CPC feed chain, both CPC managers with the application context, the
     * Pangolin video feed and three GDT placements. updateAdConfig calls this once, when the first
     * config arrives.
     */
    public void preloadAds() {
        CpcAdPoolManager2.getInstance().preloadFeedChain();
        ICpcAdManager.VIDEO_AD_MANAGER.init(ContextUtil.getContext(), true);
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.init(ContextUtil.getContext(), true);
        PangolinAdManager.getInstance().initVideoFeedAd();
        GdtAdManager.getInstance().initVideoDetail();
        GdtAdManager.getInstance().initSmallVideoDetail();
        GdtAdManager.getInstance().initSmallVideoContent();
    }

    public void bindListAd(int adFrom, AdListViewHolder holder, VideoItemModel itemModel,
                           Map<IAdActionView, TTAppDownloadListener> mDownloadListenerMap,
                           OnAdActionListener listener, String adId,
                           SparseArray<SoftReference<NativeUnifiedADData>> nativeDataMap) {
        // The CPC video manager is released and the holder reset before any source binds, so a
        // recycled holder starts empty whichever source follows. The item view tag and the holder
        // keep the chosen source; an unknown adFrom leaves the holder reset and unbound.
        ICpcAdManager.VIDEO_AD_MANAGER.release();
        AdUtil.resetHolder(holder);
        holder.itemView.setTag(adFrom);
        holder.setAdFrom(adFrom);
        switch (adFrom) {
            case 1:
                ICpcAdManager.VIDEO_AD_MANAGER.bindFeedAd(itemModel, holder, listener, adId, nativeDataMap);
                break;
            case 2:
                PangolinAdManager.getInstance().bindVideoFeedAd(itemModel, holder, mDownloadListenerMap, listener, adId, nativeDataMap);
                break;
            case 3:
                GdtAdManager.getInstance().bindVideoFeedAd(itemModel, holder, mDownloadListenerMap, listener, adId, nativeDataMap);
                break;
            default:
                break;
        }
    }

    public void bindDetailAd(int adFrom, Object adData, FeedSmallPicAdView feedSmallPicAdView, String adId) {

        // -99 is only logged as unavailable; any other value besides 1 to 3 is ignored without a
        // log.
        switch (adFrom) {
            case -99:
                SLog.d(TAG, "ad detail error, unavailable");
                break;
            case 1:
                ICpcAdManager.VIDEO_AD_MANAGER.bindPicAd(adData, feedSmallPicAdView, adId);
                break;
            case 2:
                PangolinAdManager.getInstance().bindVideoDetailAd(adData, feedSmallPicAdView, adId);
                break;
            case 3:
                GdtAdManager.getInstance().bindVideoDetailAd(adData, feedSmallPicAdView, adId);
                break;
            default:
                break;
        }

    }

    public void bindSmallVideoHolderAd(int adFrom, AdSmallVideoHolder holder, VideoItemModel itemModel,
                                       Map<IAdActionView, TTAppDownloadListener> mDownloadListenerMap,
                                       OnAdActionListener listener, String adId) {
        // Same sequence as bindListAd, but with the small-video CPC manager, no holder.setAdFrom,
        // and a null native data map for the CPC bind.
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.release();
        AdUtil.resetHolder(holder);
        holder.itemView.setTag(adFrom);
        switch (adFrom) {
            case 1:
                ICpcAdManager.SMALL_VIDEO_AD_MANAGER.bindFeedAd(itemModel, holder, listener, adId, null);
                break;
            case 2:
                PangolinAdManager.getInstance().bindDrawFeedAd(itemModel, holder, mDownloadListenerMap, listener, adId);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallVideoFeedAd(itemModel, holder, mDownloadListenerMap, listener, adId);
                break;
            default:
                break;
        }
    }

    public void bindSmallVideoAd(VideoItemModel itemModel, SmallVideoAdViewHelper viewHelper, String adId) {
        if (itemModel == null) {
            return;
        }
        // The source is read from the item itself, so the item must already have been filled by
        // prepareListAds or a similar path.
        int adFrom = itemModel.getAdFrom();
        switch (adFrom) {
            case -99:
                SLog.d(TAG, "ad detail error, unavailable");
                break;
            case 1:
                ICpcAdManager.SMALL_VIDEO_AD_MANAGER.bindSmallVideoAd(itemModel, viewHelper, adId);
                break;
            case 2:
                PangolinAdManager.getInstance().bindDrawVideoAd(itemModel, viewHelper, adId);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallVideoDetailAd(itemModel, viewHelper, adId);
                break;
            default:
                break;
        }
    }

    public boolean showVideoEndFeedAd(VideoItemModel originItemModel, int listAdItemPosition,
                                      AdVideoLayout linearLayout,
                                      boolean isWifi,
                                      LinearLayout likeLayout, TextView textViewTogLIke,
                                      LinearLayout fallbackLayout, TextView textViewFallbackAction,
                                      OnAdVideoPlayListener listener,
                                      SparseArray<SoftReference<NativeUnifiedADData>> nativeDataMap) {
        // Returns true only when an ad item with data was resolved and, for source 2, the bind
        // succeeded; the caller can keep its non-ad layout on false.
        if (linearLayout == null) {
            return false;
        }

        // resolveEndAd changes originItemModel in place (item type, list position, possibly adFrom
        // and adData) and returns that same object, or null when neither source had a cached ad.
        VideoItemModel adItem = resolveEndAd(AdConstants.AdPlot.VIDEO_END_FEED,
                listAdItemPosition,
                originItemModel);
        if (adItem == null) {
            return false;
        }
        if (adItem.getAdData() == null) {
            return false;
        }
        // The fallback layout is hidden first, so the source 3 branch is the only one that shows
        // it again, through showAdLayout.
        if (fallbackLayout != null) {
            fallbackLayout.setVisibility(View.GONE);
        }
        switch (adItem.getAdFrom()) {
            case 1:
                ICpcAdManager.VIDEO_AD_MANAGER.bindVideoControls(adItem, linearLayout, isWifi, likeLayout, textViewTogLIke, adItem.getAdSaveFromEX());
                break;
            case 2:
                // Only the Pangolin bind can refuse; the method then returns false before any play
                // listener is set.
                if (!PangolinAdManager.getInstance().bindVideoEndFeedAd(adItem, linearLayout, isWifi, likeLayout, textViewTogLIke, adItem.getAdSaveFromEX())) {
                    return false;
                }
                break;
            case 3:
                GdtAdManager.getInstance().bindVideoEndFeedAd(adItem, linearLayout, adItem.getAdSaveFromEX(), nativeDataMap);
                if (textViewTogLIke != null) {
                    textViewTogLIke.setVisibility(View.GONE);
                }
                showAdLayout(fallbackLayout, textViewFallbackAction);
                break;
            default:
                break;
        }
        // The play listener goes only to the manager of the source that bound this ad; the other
        // managers keep whatever listener they had.
        setVideoPlayListener(adItem.getAdFrom(), listener);
        return true;
    }

    private void showAdLayout(LinearLayout fallbackLayout, TextView textViewFallbackAction) {
        // Both views are needed; if either is missing the fallback layout stays hidden.
        if (fallbackLayout == null || textViewFallbackAction == null) {
            return;
        }
        fallbackLayout.setVisibility(View.VISIBLE);
        AdUtil.bindLikeToggle(textViewFallbackAction);
    }

    public boolean showVideoEndDetailAd(VideoItemModel originItemModel, AdVideoLayout linearLayout,
                                        OnAdVideoPlayListener listener,
                                        SparseArray<SoftReference<NativeUnifiedADData>> nativeDataMap) {
        boolean isShowAd = false;
        if (linearLayout != null) {
            // Same resolution as the feed end ad, but for the detail plot and with -88 as the list
            // position. Only the feed variant touches like or fallback views.
            VideoItemModel adItem = resolveEndAd(AdConstants.AdPlot.VIDEO_END_DETAIL, -88, originItemModel);
            if (adItem != null && adItem.getAdData() != null) {
                isShowAd = true;
                switch (adItem.getAdFrom()) {
                    case 1:
                        ICpcAdManager.VIDEO_AD_MANAGER.bindVideoAd(adItem, linearLayout, adItem.getAdSaveFromEX());
                        break;
                    case 2:
                        PangolinAdManager.getInstance().bindVideoEndDetailAd(adItem, linearLayout, adItem.getAdSaveFromEX());
                        break;
                    case 3:
                        GdtAdManager.getInstance().bindVideoEndDetailAd(adItem, linearLayout, adItem.getAdSaveFromEX(), nativeDataMap);
                        break;
                    default:
                        break;
                }
                setVideoPlayListener(adItem.getAdFrom(), listener);
            }
        }
        return isShowAd;
    }

    public void bindContentAd(VideoItemModel itemModel, AdContentLayout layout, String adId, OnContentAdActionListener listener) {
        // A missing item, a missing content ad or an unknown source each end with onAdHide, so the
        // caller can collapse the content slot.
        if (itemModel == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        if (itemModel.getContentAd() == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        int adFrom = itemModel.getContentAd().getAdFrom();
        switch (adFrom) {
            case 1:
                ICpcAdManager.SMALL_VIDEO_AD_MANAGER.bindContentAd(itemModel, layout, adId, listener);
                break;
            case 2:
                PangolinAdManager.getInstance().bindSmallVideoContentAd(itemModel, layout, adId, listener);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallVideoContentAd(itemModel, layout, adId, listener);
                break;
            default:
                if (listener != null) {
                    listener.onAdHide();
                }
                SLog.d(TAG, "ContentAd error, unavailable");
                break;
        }
    }

    public void clearVideoPlayListener() {
        // Clears the play listener on all three managers at once, whichever source bound last.
        ICpcAdManager.VIDEO_AD_MANAGER.setVideoPlayListener(null);
        PangolinAdManager.getInstance().setVideoPlayListener((OnAdVideoPlayListener) null);
        GdtAdManager.getInstance().setVideoPlayListener((OnAdVideoPlayListener) null);
    }

    public void setVideoPlayListener(int adFrom, OnAdVideoPlayListener listener) {
        // An unknown adFrom leaves every manager's listener unchanged.
        switch (adFrom) {
            case 1:
                ICpcAdManager.VIDEO_AD_MANAGER.setVideoPlayListener(listener);
                break;
            case 2:
                PangolinAdManager.getInstance().setVideoPlayListener(listener);
                break;
            case 3:
                GdtAdManager.getInstance().setVideoPlayListener(listener);
                break;
            default:
                break;
        }
    }

    public void showSplashAd(final Activity activity, final SplashAdLayout splashAdLayout, final OnSplashAdListener listener) {
        // getAdList also updates splashAdPlaySeconds here. Only the first configured item's source
        // is tried at first; the fallback source comes from AdUtil.getNextAdSource, not from the
        // list order.
        List<AdItemModel2> adItems = getAdList(AdConstants.AdPlot.SPLASH);
        if (adItems == null || adItems.size() == 0) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        if (ListUtils.isValidIndex(0, adItems)) {
            int firstAdFrom = adItems.get(0).getAdFrom();
            loadSplashAd(activity, firstAdFrom, -99, splashAdLayout, listener);
        } else if (listener != null) {
            listener.onAdFailed();
        }
    }

    // fromAdFrom is -99 for the first attempt, otherwise the source that failed before
    private void loadSplashAd(final Activity activity, int adFrom,
                              final int fromAdFrom, final SplashAdLayout splashAdLayout,
                              final OnSplashAdListener listener) {
        // At most two attempts are made. If the first attempt (fromAdFrom -99) fails, the next
        // source is loaded once with the failed source passed as fromAdFrom, and a failure of that
        // second attempt goes straight to the caller. Example: if the first item is source 2 and
        // Pangolin fails, source N = getNextAdSource(2, SPLASH) is loaded with fromAdFrom 2; if N
        // fails as well, listener.onAdFailed() runs once.
        switch (adFrom) {
            case 1:
                new CpcSplashAdManager().loadSplashAd(AdUtil.getAdSourceCode(fromAdFrom), splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        // Unlike sources 2 and 3, a failed first CPC splash moves on to another
                        // source only when the config enables CPC substitution; otherwise the
                        // failure is reported at once.
                        if (fromAdFrom == -99) {
                            if (isCpcSubstituteEnabled()) {
                                int nextAdFrom = AdUtil.getNextAdSource(adFrom, AdConstants.AdPlot.SPLASH);
                                loadSplashAd(activity, nextAdFrom, adFrom, splashAdLayout, listener);
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                    }

                    // Show, click, skip and time-over events are passed through unchanged in every
                    // branch; a null caller listener is tolerated throughout.
                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
                break;

            case 2:
                PangolinAdManager.getInstance().showSplashAd(AdUtil.getAdSourceCode(fromAdFrom), splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        if (fromAdFrom == -99) {
                            int nextAdFrom = AdUtil.getNextAdSource(adFrom, AdConstants.AdPlot.SPLASH);
                            loadSplashAd(activity, nextAdFrom, adFrom, splashAdLayout, listener);
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
                break;
            case 3:
                GdtAdManager.getInstance().bindSplashAd(AdUtil.getAdSourceCode(fromAdFrom), activity, splashAdLayout, new OnSplashAdListener() {
                    @Override
                    public void onAdFailed() {
                        if (fromAdFrom == -99) {
                            int nextAdFrom = AdUtil.getNextAdSource(adFrom, AdConstants.AdPlot.SPLASH);
                            loadSplashAd(activity, nextAdFrom, adFrom, splashAdLayout, listener);
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }

                });
                break;

            default:
                // An adFrom outside 1 to 3, including a next-source value that is not one of them,
                // ends the chain as a failure.
                if (listener != null) {
                    listener.onAdFailed();
                }
                break;
        }
    }

    private AdConfigModel2 getAdConfig() {
        // Nothing stored returns null without caching anything, so later calls check storage
        // again. A config that parses also sets the tag cache lifetime and trims the Pangolin
        // pool. A parse that yields null leaves the field null.
        if (adConfig == null) {
            String adConfigString = SpUtil.getData(AD_CONFIG_KEY, "");
            if (TextUtils.isEmpty(adConfigString)) {
                return null;
            }
            adConfig = JsonUtil.fromJson(adConfigString, AdConfigModel2.class);
            if (adConfig != null) {
                AdTagCacheManager.getInstance().setCacheValidTime(adConfig.getCacheValidTime());
                PangolinAdManager.getInstance().trimCache(adConfig.getMaxAdPoolSize());
            }

        }
        return adConfig;
    }

    /**
     * A null config is ignored. Otherwise it is persisted before replacing the in-memory copy, so
     * a later lazy load after release sees the same config. The first config (a first launch, whose
     * start preload found no slot ids) runs that preload, so the first ads of each place have pools.
     */
    public void updateAdConfig(AdConfigModel2 adConfig) {
        if (adConfig != null) {
            // getAdConfig may load a stored config, so first is true only when there is neither an
            // in-memory nor a stored config. It has to be computed before putData stores the new
            // config.
            boolean first = getAdConfig() == null;
            SpUtil.putData(AD_CONFIG_KEY, JsonUtil.toJson(adConfig));
            this.adConfig = adConfig;
            AdTagCacheManager.getInstance().setCacheValidTime(this.adConfig.getCacheValidTime());
            PangolinAdManager.getInstance().trimCache(this.adConfig.getMaxAdPoolSize());
            if (first) {
                preloadAds();
            }
        }
    }

    public int getEndAdCloseTime() {
        AdConfigModel2 adConfig = getAdConfig();
        // Without a config the close time falls back to 5.
        return adConfig == null ? 5 : adConfig.getEndAdCloseTime();
    }

    public List<AdItemModel2> getAdList(AdConstants.AdPlot plot) {
        // Returns null when there is no config, ads are disabled, the plot has no list or the list
        // is not usable. Callers treat null as "no ads for this plot".
        List<AdItemModel2> adItemModels = null;
        AdConfigModel2 adConfig = getAdConfig();
        if (adConfig != null && adConfig.isEnable()) {
            AdListModel2 adListModel = null;
            switch (plot) {
                case VIDEO_FEED:
                    adListModel = adConfig.getVideoFeedAd();
                    break;
                case VIDEO_DETAIL:
                    adListModel = adConfig.getVideoDetailAd();
                    break;
                case SMALL_VIDEO_FEED:
                    adListModel = adConfig.getSmallVideoFeedAd();
                    break;
                case SMALL_VIDEO_DETAIL:
                    adListModel = adConfig.getSmallVideoDetailAd();
                    break;
                case VIDEO_END_FEED:
                    adListModel = adConfig.getVideoFeedEndAd();
                    break;
                case VIDEO_END_DETAIL:
                    adListModel = adConfig.getVideoDetailEndAd();
                    break;
                case SMALL_VIDEO_CONTENT:
                    adListModel = adConfig.getSmallVideoContentAd();
                    if (adListModel != null && adListModel.isAdUseable()) {
                        contentAdPlaySeconds = adListModel.getContentAdPlaySeconds();
                    }
                    break;
                case SPLASH:
                    adListModel = adConfig.getSplashAd();
                    if (adListModel != null && adListModel.isAdUseable()) {
                        splashAdPlaySeconds = adListModel.getSplashAdPlaySeconds();
                    }
                    break;
                default:
                    break;
            }
            if (adListModel != null && adListModel.isAdUseable()) {
                adItemModels = adListModel.getAdList();
            }
        }
        return adItemModels;
    }

    public String getAdSlotId(AdConstants.AdPlot plot, int categoryId) {
        // Returns the slot id of the first configured item whose source equals categoryId, or null
        // when none matches or the plot has no usable list.
        List<AdItemModel2> adItemModels = getAdList(plot);
        if (adItemModels != null) {
            for (AdItemModel2 itemModel : adItemModels) {
                if (itemModel.getAdFrom() == categoryId) {
                    return itemModel.getAdSlotId();
                }
            }
        }
        return null;
    }

    public FeedAdAction getFeedAdAction() {
        AdConfigModel2 adConfig = getAdConfig();
        // Null when there is no config or ads are disabled, even if an action is configured.
        return adConfig != null && adConfig.isEnable() ? adConfig.getFeedAdAction() : null;
    }

    private boolean isCpcSubstituteEnabled() {
        AdConfigModel2 adConfig = getAdConfig();
        // False when there is no config or ads are disabled. This switch decides whether a failed
        // CPC fill may move on to another source.
        return adConfig != null && adConfig.isEnable() ? adConfig.getCpcSubstitute() : false;
    }

    public int getContentAdPlaySeconds() {
        return contentAdPlaySeconds;
    }

    /**
     * Reflects the last getAdList(SPLASH) call with a usable list, or the default 5.
     */
    public int getSplashAdPlaySeconds() {
        return splashAdPlaySeconds;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void prepareListAds(AdConstants.AdPlot plot, boolean restore, int adBrush, int listAdPositionOffset, List<VideoItemModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        List<VideoItemModel> adItems = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            VideoItemModel itemModel = models.get(i);
            // Items of type 4 are ad slots. adItemPosition is the 1-based index, adListPosition
            // adds the page offset, and adPosition is the 0-based index into models. Old ad data
            // is cleared so a restored slot never keeps an ad from an earlier fill.
            if (itemModel.getItemType() == 4) {
                itemModel.setAdItemPosition(i + 1);
                itemModel.setAdListPosition(i + 1 + listAdPositionOffset);
                itemModel.setAdBrush(adBrush);
                itemModel.setAdData(null);
                itemModel.setAdPosition(i);
                adItems.add(itemModel);
            } else {
                if (itemModel.getContentAd() != null) {
                    String imgUrl = itemModel.getContentAd().getAdContentIconUrl();
                    // Other items only get their content-ad icon prefetched, resized to 135 by 135
                    // pixels.
                    int imageSize = 135;
                    String loadUrl = LoadImageUtil.getResizedUrl(imgUrl, imageSize, imageSize);
                    LoadImageUtil.prefetchImage(LoadImageUtil.getUri(loadUrl), imageSize, ImageRequest.RequestLevel.FULL_FETCH);
                }
            }
        }
        if (adItems.size() == 0) {
            return;
        }
        // restoreSavedAd may remove slots from models, so each later slot's index is moved down by
        // the number removed so far. Example: slots at 2 and 5; if slot 2 is removed, removedCount
        // becomes 1 and the second slot is restored at index 4.
        int removedCount = 0;
        for (VideoItemModel adItem : adItems) {
            adItem.setAdPosition(adItem.getAdPosition() - removedCount);
            int sizeBefore = models.size();
            restoreSavedAd(plot, adItem, models, restore);
            removedCount += sizeBefore - models.size();
        }
    }

    private void restoreSavedAd(AdConstants.AdPlot plot,
                                VideoItemModel itemModel, List<VideoItemModel> models,
                                boolean restore) {
        if (itemModel != null) {
            // diffPos is the index after the shift made in prepareListAds. Removal uses it
            // directly and skips the removal if it is out of range.
            int diffPos = itemModel.getAdPosition();
            int adFrom = itemModel.getAdFrom();
            // A blocked source skips its own pool and goes straight to the fallback source.
            boolean denied = AdUtil.isAdSourceBlocked(adFrom);
            if (!denied) {
                if (fillAdData(plot, adFrom, -99, itemModel)) {
                    return;
                }

                // A CPC slot whose pool is empty is removed outright unless CPC substitution is
                // enabled; no fallback is tried.
                if (adFrom == 1 && !isCpcSubstituteEnabled()) {
                    SLog.d(TAG, plot + " cpc and substitute unable~ remove ad");
                    if (ListUtils.isValidIndex(diffPos, models)) {
                        models.remove(diffPos);
                    }
                    return;
                }
            } else {
                SLog.d(TAG, plot + " PermissionDenied~ getSaveAd");
            }
            // The fallback fill records the original source as saveAdFrom. On success the slot is
            // switched to the fallback source.
            int nextAdFrom = AdUtil.getNextAdSource(adFrom, plot);
            if (fillAdData(plot, nextAdFrom, adFrom, itemModel)) {
                itemModel.setAdFrom(nextAdFrom);
                Log.d(TAG, "getSavedAd from = " + itemModel.getAdFrom());
            } else {
                // When both fills fail during a restore, for any plot except SMALL_VIDEO_DETAIL,
                // the slot is removed only for source 2 on Android P or later; otherwise it stays
                // in the list with null ad data. In every other case a failed slot is removed.
                if (restore && plot != AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
                    SLog.d(TAG, plot + " isFirstPage ~ result failed");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                        if (adFrom == 2) {
                            SLog.d(TAG, plot + " getSaveAd failed ~ remove ad item");
                            if (ListUtils.isValidIndex(diffPos, models)) {
                                models.remove(diffPos);
                            }
                        }
                    }
                } else {
                    SLog.d(TAG, plot + " getSaveAd failed ~ remove ad item");
                    if (ListUtils.isValidIndex(diffPos, models)) {
                        models.remove(diffPos);
                    }
                }

            }
        }
    }

    private VideoItemModel resolveEndAd(AdConstants.AdPlot plot,
                                        int agListAdPositionOffset,
                                        VideoItemModel itemModel) {
        // The origin item itself becomes the ad item: it is marked as type 4 and given the passed
        // list position before any fill.
        itemModel.setItemType(4);
        itemModel.setAdListPosition(agListAdPositionOffset);
        boolean denied = AdUtil.isAdSourceBlocked(itemModel.getAdFrom());
        if (!denied) {
            if (fillAdData(plot, itemModel.getAdFrom(), -99, itemModel)) {
                return itemModel;
            }

            // A CPC item without substitution returns null, so the caller shows no end ad.
            if (itemModel.getAdFrom() == 1 && !isCpcSubstituteEnabled()) {
                SLog.d(TAG, plot + " cpc and substitute unable~ ");
                return null;
            }
        } else {
            SLog.d(TAG, plot + " PermissionDenied~ getSaveAd");
        }
        // Unlike restoreSavedAd, adFrom is set to the fallback source before the retry, and the
        // retry passes that new source as saveAdFrom as well.
        int nextAdFrom = AdUtil.getNextAdSource(itemModel.getAdFrom(), plot);
        itemModel.setAdFrom(nextAdFrom);
        if (!fillAdData(plot, itemModel.getAdFrom(), itemModel.getAdFrom(), itemModel)) {
            SLog.d(TAG, plot + " getSaveAd failed ~ remove end ad");
            return null;
        }
        return itemModel;
    }

    public void restoreSmallVideoContentAd(VideoItemModel itemModel) {
        if (itemModel == null) {
            return;
        }
        ContentAdModel contentAdModel = itemModel.getContentAd();
        // A content ad without a version is left as it is, with no fill attempted.
        if (contentAdModel == null || TextUtils.isEmpty(contentAdModel.getAdVersion()))
            return;
        int adFrom = contentAdModel.getAdFrom();
        boolean denied = AdUtil.isAdSourceBlocked(adFrom);
        if (!denied) {
            if (fillAdData(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, adFrom, -99, itemModel)) {
                return;
            }

            // A failed CPC content fill without substitution leaves the content ad unchanged and
            // tries no other source.
            if (adFrom == 1 && !isCpcSubstituteEnabled()) {
                SLog.d(TAG, "SMALL_VIDEO_CONTENT~ cpc and substitute unable~ ");
                return;
            }
        } else {
            SLog.d(TAG, "SMALL_VIDEO_CONTENT PermissionDenied~ getSaveAd");
        }
        int nextAdFrom = AdUtil.getNextAdSource(adFrom, AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
        // Only a successful fallback changes the content ad's source. If it fails, the content ad
        // keeps its source and no data is set here.
        if (fillAdData(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, nextAdFrom, adFrom, itemModel)) {
            contentAdModel.setAdFrom(nextAdFrom);
            Log.d(TAG, "SMALL_VIDEO_CONTENT getSavedAd from = " + contentAdModel.getAdFrom());
        }
    }

    private boolean fillAdData(AdConstants.AdPlot plot, int adFrom, int saveAdFrom, VideoItemModel itemModel) {
        // The content plot reads the version from the content ad, so that call needs
        // getContentAd() to be non-null, which each caller in this class checks. A version that
        // differs from the config's version starts a config fetch before the pool lookup.
        String adVersion = plot == AdConstants.AdPlot.SMALL_VIDEO_CONTENT ? itemModel.getContentAd().getAdVersion() : itemModel.getAdVersion();
        refreshIfVersionChanged(adVersion);
        Object adData = null;
        // The save-from code is written before the lookup, so it is updated even when no ad is
        // found.
        itemModel.setAdSaveFromEX(AdUtil.getAdSourceCode(saveAdFrom));
        switch (adFrom) {
            case 1:
                adData = CpcAdPoolManager2.getInstance().popAd(plot);
                SLog.d(TAG, plot + " cpc广告 AdData is null = " + (adData == null) + ", isSave = " + (saveAdFrom != -99));
                if (adData == null) {
                    // When the code for saveAdFrom is "-99", the error report carries a null
                    // fromEx.
                    String sourceCode = AdUtil.getAdSourceCode(saveAdFrom);
                    if (sourceCode.equals("-99")) {
                        sourceCode = null;
                    }
                    // Only an empty CPC pool is reported from here. Lock-screen items report
                    // position "7" instead of the plot code.
                    ReportUtil.reportAdError(new ReportInfo().setFrom("1")
                            .setPosition(itemModel.isLockScreenAd() ? "7" : AdUtil.getPlotCode(plot))
                            .setSlotId(getAdSlotId(plot, 1))
                            .setErrorMsg("cpc only cache ad cache is empty")
                            .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                            .setFromEx(sourceCode));
                }
                break;
            case 2:
                adData = PangolinAdManager.getInstance().getCachedFeedAd(plot, String.valueOf(itemModel.getAdItemPosition()), saveAdFrom);
                SLog.d(TAG, plot + " 穿山甲广告 AdData is null = " + (adData == null) + ", isSave = " + (saveAdFrom != -99));
                break;
            case 3:
                adData = GdtAdManager.getInstance().getCachedAd(plot, String.valueOf(itemModel.getAdItemPosition()), saveAdFrom);
                SLog.d(TAG, plot + " 广点通 AdData is null = " + (adData == null) + ", isSave = " + (saveAdFrom != -99));
                break;
            default:
                break;
        }
        // A filled item keeps the ad object in its ad data; on false the item's ad data is not
        // changed here.
        if (adData != null) {
            itemModel.setAdData(adData);
            return true;
        }
        return false;
    }

    public boolean shouldShowSplash() {
        AdConfigModel2 adConfigModel = getAdConfig();
        // Without a config or a splash list, false is returned before the launch counter is
        // touched.
        if (adConfigModel == null) {
            return false;
        }
        AdListModel2 splashAdListModel = adConfigModel.getSplashAd();
        if (splashAdListModel == null) {
            return false;
        }

        // The launch counter rises on each call from here on, so every launch that reaches this
        // point counts, even when the checks below then refuse the splash.
        int currentShowAmount = SpUtil.getData(SPLASH_LAUNCH_AMOUNT_KEY, 0);
        currentShowAmount += 1;
        SpUtil.putData(SPLASH_LAUNCH_AMOUNT_KEY, currentShowAmount);

        boolean useable = false;
        boolean intervalRight;
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
        // Formatting the date as yyyyMMdd and parsing it as a long gives a number that is larger
        // on any later day, which the reset below relies on.
        long nowOffset = Long.parseLong(ft.format(new Date(timestamp)));

        int showSinceRegisterAmount = 0;
        // With register-based gating, the splash waits a set number of days after registration,
        // and the interval counts from the first launch. Otherwise it waits a set number of
        // launches, and the interval counts launches after those.
        if (splashAdListModel.splashAdShowByRegister()) {
            try {
                String startupTime = ColdStartCacheManager.getInstance().getRegisterTime();
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startupTime);
                // Both times are cut to midnight in the default time zone and their difference is
                // divided by 86400000 ms and rounded. Example: registered late yesterday, checked
                // early today gives 1 day. A missing or unparseable register time makes the parse
                // throw, which returns false.
                long registerDays = Math.round((ft.parse(ft.format(new Date(timestamp))).getTime()
                        - ft.parse(ft.format(date)).getTime()) / 86400000d);
                if (registerDays < splashAdListModel.getSplashAdRegisterDays()) {
                    SLog.d(TAG, "splash-->RegisterTime return ");
                    return false;
                }
            } catch (Throwable e) {
                SLog.d(TAG, "splash-->RegisterTime return ");
                return false;
            }
            showSinceRegisterAmount = currentShowAmount;
        } else {
            if (currentShowAmount <= splashAdListModel.getSplashAdLaunchTimes()) {
                SLog.d(TAG, "splash-->LaunchTimes return ");
                return false;
            }
            // Example: launch times 2 and launch count 5 give showSinceRegisterAmount 3.
            showSinceRegisterAmount = currentShowAmount - splashAdListModel.getSplashAdLaunchTimes();
        }

        long lastShowOffset = SpUtil.getData(SPLASH_AD_DATE_KEY, 0L);
        int alreadyShowAmount;
        // The first call on a new day resets the daily show count and stores today's number, so
        // the daily maximum starts again from zero.
        if (nowOffset > lastShowOffset) {
            alreadyShowAmount = 0;
            SpUtil.putData(SPLASH_SHOW_AMOUNT_KEY, 0);
            SpUtil.putData(SPLASH_AD_DATE_KEY, nowOffset);
        } else {
            alreadyShowAmount = SpUtil.getData(SPLASH_SHOW_AMOUNT_KEY, 0);
        }
        // An interval of 0 or less allows every eligible launch. Example: interval 3 with
        // showSinceRegisterAmount 1, 2, 3 allows only the third. The daily show count must also
        // stay below the configured maximum per day.
        intervalRight = splashAdListModel.getSplashAdLaunchInterval() <= 0 ||
                showSinceRegisterAmount % splashAdListModel.getSplashAdLaunchInterval() == 0;
        boolean maxRight = alreadyShowAmount < splashAdListModel.getSplashAdMaxTimesPreDay();
        useable = intervalRight && maxRight;
        SLog.d(TAG, String.format("splash--> launchTimes =%s, showTimes = %s; interval = %s,  mxaTimes = %S",
                currentShowAmount, alreadyShowAmount, intervalRight, maxRight));
        return useable;
    }

    private void refreshIfVersionChanged(String version) {
        // Items without a version never start a fetch. A fetch starts when there is no config at
        // all or when its version differs from the item's version.
        if (TextUtils.isEmpty(version)){
            return;
        }
        AdConfigModel2 adConfigModel = getAdConfig();
        if (adConfigModel == null) {
            QkdApi.getConfigApi().fetchAdConfig();
        } else {
            final String oldVersion = adConfigModel.getAdVersion();
            if (!TextUtils.equals(version, oldVersion)) {
                QkdApi.getConfigApi().fetchAdConfig();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event){
        // Only type 10 events are handled. A successful event with AdConfigResponse data passes
        // the inner config to updateAdConfig, which ignores a null config.
        switch (event.type) {
            case 10:
                if (event.success){
                    if (event.data != null) {
                        AdConfigResponse adConfigResponse = (AdConfigResponse) event.data;
                        if (adConfigResponse.getData() != null){
                            AdConfigResponse.AdConfig2 adConfig = adConfigResponse.getData();
                            if (adConfig != null) {
                                updateAdConfig(adConfig.getAdConfig());
                            }
                        }
                    }
                }
                break;
        }
    }

    public void release() {
        // Unregistering stops config events until getInstance registers again. Clearing adConfig
        // makes the next getAdConfig reload it from storage, and the CPC pools and the tag cache
        // are emptied as well.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        adConfig = null;
        CpcAdPoolManager2.getInstance().release();
        ICpcAdManager.VIDEO_AD_MANAGER.onAdExposed();
        CpcAdUtil.noop();
        AdTagCacheManager.getInstance().clear();
    }
}
