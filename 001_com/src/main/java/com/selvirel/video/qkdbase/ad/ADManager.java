/*
 * Routes ad binding, showing and listener setup to one of three source managers by an integer
 * source code: 1 goes to ICpcAdManager, 2 to PangolinAdManager and 3 to GdtAdManager. It also
 * decides which source fills each ad slot. Ad configuration is read lazily from SpUtil JSON and
 * cached in adConfig, and feed and video-end lookups go through getFeedModelForPlot, which yields
 * nothing unless both the whole config and the plot's section are enabled. fetchAdVideoItem,
 * fillFeedAds and fillDetailAd share one pattern: pick a source with pickAdSlot, record its show
 * count in a counter list, fetch ad data from that source's manager, and when no data comes back
 * retry with AdUtil's fallback source passed as saveAdFrom. computeFirstPage, countLoadTimes and
 * getLoadTimes keep page and load counters that decide the earliest page on which feed ads may be
 * inserted.
 */
package com.selvirel.video.qkdbase.ad;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.ADConfigModel;
import com.selvirel.sdk.config.model.ADFeedModel;
import com.selvirel.sdk.config.model.ADItemModel;
import com.selvirel.sdk.config.model.ADSlotIdItemModel;
import com.selvirel.sdk.config.model.FeedAdAction;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.cpc.adenum.CustomAdFrom;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.pangolin.PangolinAdManager;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import statistic.report.ReportUtil;

/**
 * Instances hold mutable state (show counters, page and load counters, the cached config), so
 * callers reach the shared instance through getInstance; the public constructor creates an
 * independent one with its own counters.
 */
@Deprecated
public class ADManager {

    public static final String LOG_TAG = "AdManager";

    /**
     * Scratch result of choosing an ad source for one request, created fresh per call and filled
     * either by pickAdSlot or by a save-ad search loop. itemPosition is 1-based (fillFeedAds
     * inserts at itemPosition - 1), pageSize is the page interval tested with a modulo in
     * fillFeedAds, listIndex and newShowTimes say which counter slot to overwrite and with what
     * value, and isSaveAd tells callers to skip that write.
     */
    private class AdLocal {

        private int enabledCount = 0;
        private int adFrom = 0;
        private int pageSize = 1;
        private int itemPosition = 2;
        private int listIndex = 0;
        private int newShowTimes = 0;
        private boolean isSaveAd = false;

    }

    /**
     * Holder is initialised, and with it the instance, the first time getInstance reads it,
     * following the lazy holder idiom of JVM class initialisation.
     */
    private static class Holder {
        private static ADManager instance = new ADManager();
    }

    public static ADManager getInstance() {
        return Holder.instance;
    }

    /**
     * Parsed config cache; stays null until loadAdConfig parses a stored entry or saveAdConfig
     * stores a model.
     */
    private ADConfigModel adConfig;
    /**
     * One-shot flag: while set, the next countLoadTimes call clears it and records nothing.
     */
    private boolean skipLoadCounting;
    /**
     * SpUtil key under which the config is kept as JSON, written by saveAdConfig and read by
     * loadAdConfig.
     */
    private final String configKey = "key_ad_config_new";

    /**
     * Sets the static AdConstants.debug flag and passes the same value to the Pangolin manager.
     */
    public void initDebug(boolean isDebug) {
        Log.d(LOG_TAG, "initWithApplication debug:" + isDebug);
        AdConstants.debug = isDebug;
        PangolinAdManager.getInstance().setDebug(isDebug);
    }

    /**
     * Per-position show counters, indexed by position among enabled items as chosen in pickAdSlot.
     * videoEndShowTimes serves VIDEO_END_FEED, feedShowTimes serves every other plot passed to
     * fetchAdVideoItem (so VIDEO_END_DETAIL shares it), and detailShowTimes serves fillDetailAd;
     * fillFeedAds uses the list its caller passes instead.
     */
    private List<Integer> videoEndShowTimes = new ArrayList<>();
    private List<Integer> feedShowTimes = new ArrayList<>();
    private List<Integer> detailShowTimes = new ArrayList<>();

    public ADManager() {

    }

    /**
     * Warms every source: the cpc pool preloads feed ads, both cpc managers are initialised with
     * the application context, the Pangolin manager is initialised before it preloads, and GDT
     * preloads last.
     */
    public void preloadAds(boolean isSmallVideo) {
        CpcAdPoolManager.getInstance().preloadFeed();
        ICpcAdManager.VIDEO.init(ContextUtil.getContext(), true);
        ICpcAdManager.SMALL_VIDEO.init(ContextUtil.getContext(), true);
        PangolinAdManager.getInstance().init(ContextUtil.getContext());
        PangolinAdManager.getInstance().preload();
        GdtAdManager.getInstance().preload();

    }

    /**
     * Resets the holder, tags its itemView with the source code and hands it to the matching
     * manager. prepareBind on the video cpc manager runs for every code, even when another manager
     * does the binding; a code other than 1, 2 or 3 leaves the holder reset and tagged but
     * unbound.
     */
    public void bindListAd(int aLoadMoreFrom, AdListViewHolder adVH, VideoItemModel aVideoItem,
                           Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                           OnAdActionListener onAdActionListener, String plot,
                           SparseArray<SoftReference<NativeUnifiedADData>> gdtAdMap) {
        ICpcAdManager.VIDEO.prepareBind();
        AdUtil.resetListHolder(adVH);
        adVH.itemView.setTag(aLoadMoreFrom);
        adVH.setLoadMoreFrom(aLoadMoreFrom);
        switch (aLoadMoreFrom) {
            case 1:
                ICpcAdManager.VIDEO.bindListAd(CustomAdFrom.CPC, aVideoItem, adVH, onAdActionListener, plot, gdtAdMap);
                break;
            case 2:
                PangolinAdManager.getInstance().bindListAd(aVideoItem, adVH, downloadListenerMap,
                        onAdActionListener, plot, gdtAdMap);
                break;
            case 3:
                GdtAdManager.getInstance().bindListAd(aVideoItem, adVH, downloadListenerMap, onAdActionListener, plot, gdtAdMap);
                break;
        }
    }

    /**
     * Dispatches a small-picture feed ad by source code; -99, the code fillDetailAd sets when no
     * source was found, is only logged, and any other unknown code does nothing.
     */
    public void bindFeedSmallPicAd(int from, Object aAdData, FeedSmallPicAdView feedSmallPicAdViewHolder,
                                   String plot) {
        switch (from) {
            case -99:
                SLog.d(LOG_TAG, "ad detail error, unavailable");
                break;
            case 1:
                ICpcAdManager.VIDEO.bindSmallPicAd(CustomAdFrom.CPC, aAdData, feedSmallPicAdViewHolder, plot);
                break;
            case 2:
                PangolinAdManager.getInstance().bindSmallPicAd(aAdData, feedSmallPicAdViewHolder, plot);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallPicAd(aAdData, feedSmallPicAdViewHolder, plot);
                break;
        }
    }

    /**
     * Same reset, tag and dispatch sequence as bindListAd for the small-video holder, using the
     * small-video cpc manager; unlike bindListAd it does not call setLoadMoreFrom, and the cpc
     * path passes null where bindListAd passes gdtAdMap.
     */
    public void bindSmallVideoAd(int aLoadMoreFrom, AdSmallVideoHolder smallVideoAdVH,
                                 VideoItemModel adVideoItemModel,
                                 Map<IAdActionView, TTAppDownloadListener> downloadListenerMap,
                                 OnAdActionListener adActionListener, String plot) {
        ICpcAdManager.SMALL_VIDEO.prepareBind();
        AdUtil.resetSmallVideoHolder(smallVideoAdVH);
        smallVideoAdVH.itemView.setTag(aLoadMoreFrom);
        switch (aLoadMoreFrom) {
            case 1:
                ICpcAdManager.SMALL_VIDEO.bindSmallVideoAd(CustomAdFrom.CPC, adVideoItemModel, smallVideoAdVH, adActionListener, plot, null);
                break;
            case 2:
                PangolinAdManager.getInstance().bindSmallVideoAd(adVideoItemModel, smallVideoAdVH, downloadListenerMap, adActionListener, plot);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallVideoAd(adVideoItemModel, smallVideoAdVH, downloadListenerMap, adActionListener, plot);
                break;
        }
    }

    /**
     * Takes the source code from the item itself rather than from a parameter; a null item returns
     * before anything is bound.
     */
    public void bindSmallVideoHelperAd(VideoItemModel videoItemModel, SmallVideoAdViewHelper adViewContainer,
                                       String plot) {
        if (videoItemModel == null) {
            return;
        }
        switch (videoItemModel.getAdFrom()) {
            case -99:
                SLog.d("ADManager", "ad detail error, unavailable");
                break;
            case 1:
                ICpcAdManager.SMALL_VIDEO.bindSmallVideoHelperAd(CustomAdFrom.CPC, videoItemModel, adViewContainer, plot);
                break;
            case 2:
                PangolinAdManager.getInstance().bindSmallVideoHelperAd(videoItemModel, adViewContainer, plot);
                break;
            case 3:
                GdtAdManager.getInstance().bindSmallVideoHelperAd(videoItemModel, adViewContainer, plot);
                break;
        }
    }

    /**
     * Fetches a video-end feed ad and shows it in avd_end_ad. It returns false when the layout is
     * missing, no source is picked, the item has no ad data, or the Pangolin show reports failure;
     * otherwise it registers adVideoPlayListener on the chosen source and returns true. The from
     * value ends up as the item's list position, and the two -88 arguments mark a first attempt
     * rather than a fallback.
     */
    public boolean showVideoEndFeedAd(int from, AdVideoLayout avd_end_ad, boolean autoPlayOnShow,
                                      LinearLayout adCloseContainer, TextView tvAdCloseCountDown,
                                      LinearLayout tvAdTTTag, TextView tvAdTTClose, OnAdVideoPlayListener adVideoPlayListener,
                                      SparseArray<SoftReference<NativeUnifiedADData>> gdtAdMap) {
        boolean paldModel =  false;
        if (avd_end_ad == null) {
            return false;
        }
        VideoItemModel adVideoItemModel = fetchAdVideoItem(from, AdConstants.AdPlot.VIDEO_END_FEED, -88, -88);
        if (adVideoItemModel == null) {
            return false;
        }
        if (adVideoItemModel.getAdData() == null) {
            return false;
        }
        // The tag row starts hidden for every source; only the GDT branch turns it back on,
        // through showFallbackView.
        if (tvAdTTTag != null) {
            tvAdTTTag.setVisibility(View.GONE);
        }
        switch (adVideoItemModel.getAdFrom()) {
            case 1:
                ICpcAdManager.VIDEO.showVideoEndFeedAd(CustomAdFrom.CPC, adVideoItemModel, avd_end_ad, autoPlayOnShow, adCloseContainer, tvAdCloseCountDown,
                        adVideoItemModel.getAdSaveFromEX());
                break;
            case 2:
                paldModel = PangolinAdManager.getInstance().showVideoEndFeedAd(adVideoItemModel, avd_end_ad, autoPlayOnShow, adCloseContainer,
                        tvAdCloseCountDown, adVideoItemModel.getAdSaveFromEX());
                // Only the Pangolin show call reports success; a false result returns before the
                // play listener is registered.
                if (!paldModel) {
                    return false;
                }
                break;
            case 3:
                GdtAdManager.getInstance().showVideoEndFeedAd(adVideoItemModel, avd_end_ad, adVideoItemModel.getAdSaveFromEX(), gdtAdMap);
                // For GDT ads the countdown view is hidden and the tag row with its close control
                // is shown in its place.
                if (tvAdCloseCountDown != null) {
                    tvAdCloseCountDown.setVisibility(View.GONE);
                }
                showFallbackView(tvAdTTTag, tvAdTTClose);

                break;
        }
        // Registered after the show call, so only the source actually used receives the listener;
        // the other two keep theirs until clearAdListeners resets them.
        setAdPlayListener(adVideoItemModel.getAdFrom(), adVideoPlayListener);
        return  true;
    }

    /**
     * Shows the tag row and sets up the close view only when both views exist; if either is null,
     * neither one changes.
     */
    private void showFallbackView(LinearLayout tvAdTTTag, TextView tvAdTTClose) {
        if (tvAdTTTag == null || tvAdTTClose == null) {
            return;
        }
        tvAdTTTag.setVisibility(View.VISIBLE);
        AdUtil.setupCloseView(tvAdTTClose);
    }

    /**
     * Same flow as showVideoEndFeedAd for VIDEO_END_DETAIL, without close views; -88 is passed as
     * the list position that fetchAdVideoItem stores on the item. Unlike the feed variant, every
     * source's show call is taken as success, so true means only that an item with ad data was
     * found and handed over.
     */
    public boolean showVideoEndDetailAd(AdVideoLayout avd_end_ad, OnAdVideoPlayListener adVideoPlayListener,
                                        SparseArray<SoftReference<NativeUnifiedADData>> gdtAdMap) {
        boolean isAd =  false;
        if (avd_end_ad == null) {
            return false;
        }
        VideoItemModel adVideoItemModel = fetchAdVideoItem(-88, AdConstants.AdPlot.VIDEO_END_DETAIL, -88, -88);
        if (adVideoItemModel == null) {
            return false;
        }
        if (adVideoItemModel.getAdData() == null) {
            return false;
        }
        switch (adVideoItemModel.getAdFrom()) {
            case 1:
                ICpcAdManager.VIDEO.showVideoEndDetailAd(CustomAdFrom.CPC, adVideoItemModel, avd_end_ad, adVideoItemModel.getAdSaveFromEX());
                break;
            case 2:
                PangolinAdManager.getInstance().showVideoEndDetailAd(adVideoItemModel, avd_end_ad, adVideoItemModel.getAdSaveFromEX());
                break;
            case 3:
                GdtAdManager.getInstance().showVideoEndDetailAd(adVideoItemModel, avd_end_ad, adVideoItemModel.getAdSaveFromEX(), gdtAdMap);
                break;
        }
        setAdPlayListener(adVideoItemModel.getAdFrom(), adVideoPlayListener);
        isAd = true;
        return isAd;
    }

    /**
     * Drops the play listener on all three sources, since setAdPlayListener only ever replaces it
     * on one.
     */
    public void clearAdListeners() {
        ICpcAdManager.VIDEO.setAdVideoPlayListener(null);
        PangolinAdManager.getInstance().setAdVideoPlayListener((OnAdVideoPlayListener) null);
        GdtAdManager.getInstance().setAdVideoPlayListener(null);
    }

    public void setAdPlayListener(int aAdFrom, OnAdVideoPlayListener adPlayListener) {
        switch (aAdFrom) {
            case 1:
                ICpcAdManager.VIDEO.setAdVideoPlayListener(adPlayListener);
                break;
            case 2:
                PangolinAdManager.getInstance().setAdVideoPlayListener(adPlayListener);
                break;
            case 3:
                GdtAdManager.getInstance().setAdVideoPlayListener(adPlayListener);
                break;
        }
    }

    /**
     * Returns the cached config, or else parses the JSON stored under configKey and caches the
     * result. A missing or empty entry returns null without caching anything, so SpUtil is read
     * again on the next call.
     */
    private ADConfigModel loadAdConfig() {
        if (adConfig != null) {
            return adConfig;
        }
        String json = SpUtil.get(configKey, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        adConfig = JsonUtil.fromJson(json, ADConfigModel.class);
        return adConfig;
    }

    /**
     * A null model is ignored; otherwise it is persisted first and then replaces the cache, so
     * later loadAdConfig calls return it without parsing.
     */
    public void saveAdConfig(ADConfigModel aAdConfigModel) {
        if (aAdConfigModel == null) {
            return;
        }
        String json = JsonUtil.toJson(aAdConfigModel);
        SpUtil.put(configKey, json);
        adConfig = aAdConfigModel;
    }

    /**
     * With no config the cpc icon defaults to visible, while the enable checks below default to
     * false and the close-time getters to 5 seconds' worth of whatever unit the config uses; a
     * present section returns its own value unchecked.
     */
    public boolean isCpcIconVisible() {
        if (loadAdConfig() == null) {
            return true;
        }
        return loadAdConfig().isCpcIconShouldShow();
    }

    public boolean isVideoEndFeedEnabled() {
        if (loadAdConfig() == null) {
            return false;
        }
        if (loadAdConfig().getVideoEndAdFeed() == null) {
            return false;
        }
        return loadAdConfig().getVideoEndAdFeed().isEnable();
    }

    public int getVideoEndFeedCloseTime() {
        if (loadAdConfig() == null) {
            return 5;
        }
        if (loadAdConfig().getVideoEndAdFeed() == null) {
            return 5;
        }
        return loadAdConfig().getVideoEndAdFeed().getCloseTime();
    }

    public boolean isVideoEndDetailEnabled() {
        if (loadAdConfig() == null) {
            return false;
        }
        if (loadAdConfig().getVideoEndAdDetail() == null) {
            return false;
        }
        return loadAdConfig().getVideoEndAdDetail().isEnable();
    }

    public int getVideoEndDetailCloseTime() {
        if (loadAdConfig() == null) {
            return 5;
        }
        if (loadAdConfig().getVideoEndAdDetail() == null) {
            return 5;
        }
        return loadAdConfig().getVideoEndAdDetail().getCloseTime();
    }

    /**
     * Maps a plot to its config section; the default branch, though written first, only catches
     * plots without their own case, such as VIDEO_FEED, which read getAdFeed. Returns null unless
     * both the whole config and the chosen section are enabled, so callers treat a disabled
     * section the same as a missing one.
     */
    private ADFeedModel getFeedModelForPlot(AdConstants.AdPlot plot) {
        ADConfigModel configModel = loadAdConfig();
        if (configModel != null && configModel.isEnable()) {
            ADFeedModel feedModel = null;
            switch (plot) {
                default:
                    feedModel = configModel.getAdFeed();
                    break;
                case SMALL_VIDEO_FEED:
                    feedModel = configModel.getSmallVideoAdFeed();
                    break;
                case SMALL_VIDEO_DETAIL:
                    feedModel = configModel.getSmallVideoAdDetail();
                    break;
                case VIDEO_END_FEED:
                    feedModel = configModel.getVideoEndAdFeed();
                    break;
                case VIDEO_END_DETAIL:
                    feedModel = configModel.getVideoEndAdDetail();
                    break;
            }
            if (feedModel != null && feedModel.isEnable()) {
                return feedModel;
            }
        }
        return null;
    }

    /**
     * Returns the plot's item list only when it has at least one entry; an empty list comes back
     * as null.
     */
    public List<ADItemModel> getAdFeedListForPlot(AdConstants.AdPlot plot) {
        ADFeedModel feedModel = getFeedModelForPlot(plot);
        if (feedModel != null && feedModel.isEnable()) {
            List<ADItemModel> list = feedModel.getAdFeedList();
            if (list != null && !list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    /**
     * 详情页推荐列表广告位
     */
    public List<ADItemModel> getAdDetailRecommendList() {
        // The recommend list is not checked for an enable flag of its own; it is returned as
        // stored, possibly null or empty, whenever the whole config is enabled.
        ADConfigModel configModel = loadAdConfig();
        if (configModel != null && configModel.isEnable()) {
            return configModel.getAdDetailRecommend();
        }
        return null;
    }

    /**
     * Returns the first recommend item whose source code equals from, or null; only the config's
     * enable flag is checked, not the item's.
     */
    public ADItemModel getAdItemByFrom(int from) {
        List<ADItemModel> list = getAdDetailRecommendList();
        if (list != null && !list.isEmpty()) {
            for (ADItemModel adItemModel : list) {
                if (adItemModel.getAdFrom() == from) {
                    return adItemModel;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match search over the plot's feed list, so the section must be enabled but the
     * matched item itself may be disabled.
     */
    public ADItemModel getAdItemByFromAndPlot(int from, AdConstants.AdPlot plot) {
        List<ADItemModel> list = getAdFeedListForPlot(plot);
        if (list != null && !list.isEmpty()) {
            for (ADItemModel adItemModel : list) {
                if (adItemModel.getAdFrom() == from) {
                    return adItemModel;
                }
            }
        }
        return null;
    }

    /**
     * These getters fix the source code to 1, 2 or 3 (the codes dispatched to the cpc, Pangolin
     * and GDT managers) and read either the recommend list or one plot's feed list.
     */
    public ADItemModel getCpcVideoFeedItem() {
        return getAdItemByFromAndPlot(1, AdConstants.AdPlot.VIDEO_FEED);
    }

    public ADItemModel getCpcDetailRecommendItem() {
        return getAdItemByFrom(1);
    }

    public ADItemModel getCpcSmallFeedItem() {
        return getAdItemByFromAndPlot(1, AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    public ADItemModel getCpcSmallDetailItem() {
        return getAdItemByFromAndPlot(1, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
    }

    public ADItemModel getPangolinVideoFeedItem() {
        return getAdItemByFromAndPlot(2, AdConstants.AdPlot.VIDEO_FEED);
    }

    public ADItemModel getPangolinSmallFeedItem() {
        return getAdItemByFromAndPlot(2, AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    public ADItemModel getPangolinSmallDetailItem() {
        return getAdItemByFromAndPlot(2, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
    }

    public ADItemModel getPangolinDetailRecommendItem() {
        return getAdItemByFrom(2);
    }

    public ADItemModel getGdtVideoFeedItem() {
        return getAdItemByFromAndPlot(3, AdConstants.AdPlot.VIDEO_FEED);
    }

    public ADItemModel getGdtDetailRecommendItem() {
        return getAdItemByFrom(3);
    }

    public ADItemModel getGdtSmallFeedItem() {
        return getAdItemByFromAndPlot(3, AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    public ADItemModel getGdtSmallDetailItem() {
        return getAdItemByFromAndPlot(3, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
    }

    /**
     * Null when the config is absent or disabled, otherwise whatever the config holds, which may
     * also be null.
     */
    public FeedAdAction getFeedAdAction() {
        ADConfigModel configModel = loadAdConfig();
        if (configModel != null && configModel.isEnable()) {
            return configModel.getFeedAdAction();
        }
        return null;
    }
    /**
     * SpUtil keys for the persistent per-plot load counters written by countLoadTimes and read by
     * getLoadTimes; only these three plots are counted.
     */
    private static final String KEY_AD_VIDEO_FEED_LOAD_TIMES = "key_ad_video_feed_load_times";
    private static final String KEY_AD_SMALL_FEED_LOAD_TIMES = "key_ad_small_feed_load_times";
    private static final String KEY_AD_SMALL_DETAIL_LOAD_TIMES = "key_ad_small_detail_load_times";

    /**
     * Builds one video-end ad item of type 4 for plot. With saveAdFrom = -88 it picks a source by
     * rotation; otherwise it looks up the configured item of source saveAdFrom, treats it as a
     * save ad and records adFromsource, the source that just failed, on the item. aSaveAdFrom
     * plays no part in choosing and only becomes the item's list position.
     */
    private VideoItemModel fetchAdVideoItem(int aSaveAdFrom, AdConstants.AdPlot plot, int saveAdFrom, int adFromsource) {
        ADFeedModel feedModel = getFeedModelForPlot(plot);
        if (feedModel == null) {
            return null;
        }
        List<ADItemModel> list = feedModel.getAdFeedList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        AdUtil.sortAdList(list);
        VideoItemModel adVideoItemModel = new VideoItemModel();
        adVideoItemModel.setItemType(4);
        AdLocal adLocal = new AdLocal();
        boolean isFoundAD = false;
        // The save-ad search matches by source code alone, enabled or not; isSaveAd keeps the show
        // counters untouched, so the listIndex set here is not read.
        if (saveAdFrom != -88) {
            for (ADItemModel adItemModel : list) {
                if (adItemModel.getAdFrom() == saveAdFrom) {
                    isFoundAD = true;
                    adLocal.enabledCount = 1;
                    adLocal.adFrom = saveAdFrom;
                    adLocal.isSaveAd = true;
                    adLocal.newShowTimes = -1;
                    adLocal.listIndex = 1;
                    adLocal.pageSize = adItemModel.getExtraPageSize();
                    adVideoItemModel.setAdSaveFromEX(AdUtil.getAdFromString(adFromsource));
                    adLocal.itemPosition = AdUtil.getItemPosition(adItemModel);
                    SLog.d(LOG_TAG, "后贴片补救广告 " + plot.name() + ", adLocal.adFrom = " + adLocal.adFrom);
                    break;
                }
            }
            // A fallback source missing from the list is logged and reported, and yields null,
            // which the outer call then returns as its own result.
            if (!isFoundAD) {
                // 没有 save ad ,上报一条log
                SLog.d(LOG_TAG, plot + " end has no save ad, adFromsource = " + adFromsource);
                ReportUtil.reportAdError(AdUtil.getAdFromString(adFromsource), AdUtil.getPlotString(plot), null,
                        "has no save ad", null, AdUtil.getAdFromString(adFromsource));
            }
        } else {
            SLog.d(LOG_TAG, "后贴片广告 正常广告逻辑 " + plot.name());
            // Only VIDEO_END_FEED has its own counter list; any other plot, VIDEO_END_DETAIL
            // included, rotates with feedShowTimes.
            isFoundAD = pickAdSlot(list, plot == AdConstants.AdPlot.VIDEO_END_FEED ? videoEndShowTimes : feedShowTimes, adLocal);
        }
        if (!isFoundAD) {
            return null;
        }
        Object data = null;
        // The count is stored before ad data is fetched, so a pick that then finds no data still
        // uses up one show of that source. add runs while the list is too short, which needs
        // listIndex to be no larger than the size: after a wrap in pickAdSlot cleared the list,
        // size 0 and listIndex 0 give [n]; otherwise set overwrites, e.g. [1,0,0] with listIndex 2
        // and count 1 becomes [1,0,1].
        if (!adLocal.isSaveAd) {
            if (plot == AdConstants.AdPlot.VIDEO_END_FEED) {
                if (videoEndShowTimes.size() < adLocal.listIndex + 1) {
                    videoEndShowTimes.add(adLocal.listIndex, adLocal.newShowTimes);
                } else {
                    videoEndShowTimes.set(adLocal.listIndex, adLocal.newShowTimes);
                }
            } else {
                if (feedShowTimes.size() < adLocal.listIndex + 1) {
                    feedShowTimes.add(adLocal.listIndex, adLocal.newShowTimes);
                } else {
                    feedShowTimes.set(adLocal.listIndex, adLocal.newShowTimes);
                }
            }
        }
        switch (adLocal.adFrom) {
            case 1:
                // The cpc source is served only from the pool cache; when the cache is empty one
                // error is reported per configured slot id of the plot's cpc item, and data stays
                // null so the fallback below runs.
                CpcResponse cpcResponse = CpcAdPoolManager.getInstance().getResponse(plot);
                SLog.d(LOG_TAG, "后贴片 cpc广告 isAdData is null:" + (cpcResponse == null));
                if (cpcResponse != null) {
                    data = cpcResponse;
                } else {
                    ADItemModel itemModel = getAdItemByFromAndPlot(1, plot);
                    if (itemModel != null) {
                        List<ADSlotIdItemModel> idItemModelList = itemModel.getAdSlotIdList();
                        if (idItemModelList != null && !idItemModelList.isEmpty()) {
                            for (ADSlotIdItemModel adSlotIdItemModel : idItemModelList) {
                                String adFromSource = AdUtil.getAdFromString(adFromsource);
                                if (adFromSource.equals("-99")) {
                                    adFromSource = null;
                                }
                                ReportUtil.reportAdError("1", AdUtil.getPlotString(plot), adSlotIdItemModel.getAdSlotId(),
                                        "cpc only cache ad cache is empty", String.valueOf(adLocal.itemPosition),
                                        adFromSource);
                            }
                        }
                    }
                }
                break;
            case 2:
                // Pangolin and GDT receive the 1-based slot position as a string and the source
                // code that led here, which is -88 on a first attempt.
                TTFeedAd ttFeedAd = PangolinAdManager.getInstance().getFeedAd(plot, String.valueOf(adLocal.itemPosition), adFromsource);
                SLog.d(LOG_TAG, "后贴片 穿山甲广告 isAdData is null:" + (ttFeedAd == null));
                data = ttFeedAd;
                break;
            case 3:
                NativeUnifiedADData nativeUnifiedADData = GdtAdManager.getInstance().getNativeAd(plot, String.valueOf(adLocal.itemPosition), adFromsource);
                SLog.d(LOG_TAG, "后贴片 广点通 isAdData is null:" + (nativeUnifiedADData == null));
                data = nativeUnifiedADData;
                break;
        }
        // Only an item with data gets its source, data and position set; a fallback attempt
        // without data returns the bare item, which callers detect through a null getAdData.
        if (data != null) {
            adVideoItemModel.setAdFrom(adLocal.adFrom);
            adVideoItemModel.setAdData(data);
            adVideoItemModel.setAdItemPosition(adLocal.itemPosition);
        } else {
            // Only a first attempt retries: AdUtil.getSaveAdFrom maps the failed source to another
            // one, passed as saveAdFrom with the failed source as adFromsource, so the nested call
            // takes the save-ad branch and does not retry again unless the mapped value is itself
            // -88.
            if (saveAdFrom == -88) {
                int newFrom = AdUtil.getSaveAdFrom(adLocal.adFrom, plot);
                SLog.d(LOG_TAG, "后贴片 补救广告 失败adFrom =" + adLocal.adFrom + ",新adFrom =" + newFrom);

                adVideoItemModel = fetchAdVideoItem(aSaveAdFrom, plot, newFrom, adLocal.adFrom);
            }
        }
        // the fallback lookup returns null when no other source is configured
        if (adVideoItemModel != null) {
            adVideoItemModel.setAdListPosition(aSaveAdFrom);
        }
        return adVideoItemModel;
	}

    /**
     * Inserts at most one ad item into videos for the current page, at index itemPosition - 1.
     * showTimes is the caller's own counter list and is updated in place; pageSize acts as a page
     * counter here, is compared with the first ad page and the chosen item's interval, and is
     * stored on the item as its brush. saveAdFrom and adFromsource work as in fetchAdVideoItem.
     */
    public void fillFeedAds(AdConstants.AdPlot plot, List<VideoItemModel> videos, List<VideoItemModel> previewList, List<Integer> showTimes,  int pageSize, boolean isFirstPage,
                               int saveAdFrom, int adFromsource) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // Created up front so the save-ad branch can record adSaveFromEX on it before it is known
        // whether the item will be inserted.
        VideoItemModel adVideoItemModel = new VideoItemModel();
        adVideoItemModel.setItemType(4);

        ADFeedModel feedModel = getFeedModelForPlot(plot);
        if (feedModel == null || !feedModel.isEnable()) {
            return;
        }
        List<ADItemModel> list = feedModel.getAdFeedList();
        if (list == null || list.isEmpty()) {
            return;
        }
        AdUtil.sortAdList(list);
        AdLocal adLocal = new AdLocal();
        boolean isFoundAD = false;
        if (saveAdFrom != -88) {
            for (ADItemModel adItemModel : list) {
                if (adItemModel.getAdFrom() == saveAdFrom) {
                    isFoundAD = true;
                    adLocal.enabledCount = 1;
                    adLocal.adFrom = saveAdFrom;
                    adLocal.isSaveAd = true;
                    adLocal.newShowTimes = -1;
                    adLocal.listIndex = 1;
                    adLocal.pageSize = adItemModel.getExtraPageSize();
                    adVideoItemModel.setAdSaveFromEX(AdUtil.getAdFromString(adFromsource));
                    adLocal.itemPosition = AdUtil.getItemPosition(adItemModel);
                    SLog.d(LOG_TAG, "补救广告 " + plot.name() + ", adLocal.adFrom = " + adLocal.adFrom);
                    break;
                }
            }
            if (!isFoundAD) {
                // 没有 save ad ,上报一条log
                SLog.d(LOG_TAG, plot + "has no save ad, adFromsource = " + adFromsource);
                ReportUtil.reportAdError(AdUtil.getAdFromString(adFromsource), AdUtil.getPlotString(plot), null,
                        "has no save ad", null, AdUtil.getAdFromString(adFromsource));
            }
        } else {
            SLog.d(LOG_TAG, "广告 正常广告逻辑 " + plot.name());
            isFoundAD = pickAdSlot(list, showTimes, adLocal);
        }
        if (isFoundAD) {
            // computeFirstPage advances pageCount, so it runs once for every call that found a
            // source, nested fallback calls included.
            int firstPage = computeFirstPage(plot, feedModel);
            SLog.d(LOG_TAG, "firstPage = " + firstPage + ",pageSize = " + pageSize + ", itemPosition = " + adLocal.itemPosition);
            // Example: with first page 2 and an item interval of 3, ads go in on pages 2, 3, 6, 9
            // and so on, while page 4 fails both tests. The page also needs at least itemPosition
            // videos, so with itemPosition 3 a page of two videos gets no ad.
            if (pageSize >= firstPage && (pageSize % adLocal.pageSize == 0 || pageSize == firstPage) && videos.size() >= adLocal.itemPosition && adLocal.itemPosition > 0) {
                // save ad不走保量逻辑
                if (!adLocal.isSaveAd) {
                    if (showTimes.size() < adLocal.listIndex + 1) {
                        showTimes.add(adLocal.listIndex, adLocal.newShowTimes);
                    } else {
                        showTimes.set(adLocal.listIndex, adLocal.newShowTimes);
                    }
                }

                // Except for SMALL_VIDEO_DETAIL, the first page gets a placeholder carrying source
                // and position but no ad data; every other case fetches the data now.
                if (!isFirstPage || plot == AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
                    Object data = null;
                    switch (adLocal.adFrom) {
                        case 1:
                            CpcResponse cpcResponse = CpcAdPoolManager.getInstance().getResponse(plot);
                            SLog.d(LOG_TAG, "feed流 cpc广告 isAdData is null:" + (cpcResponse == null));
                            if (cpcResponse != null) {
                                data = cpcResponse;
                            } else {
                                ADItemModel itemModel = getAdItemByFromAndPlot(1, plot);
                                if (itemModel != null) {
                                    List<ADSlotIdItemModel> idItemModelList = itemModel.getAdSlotIdList();
                                    if (idItemModelList != null && !idItemModelList.isEmpty()) {
                                        for (ADSlotIdItemModel adSlotIdItemModel : idItemModelList) {
                                            String adFromSource = AdUtil.getAdFromString(adFromsource);
                                            if (adFromSource.equals("-99")) {
                                                adFromSource = null;
                                            }
                                            ReportUtil.reportAdError("1", AdUtil.getPlotString(plot), adSlotIdItemModel.getAdSlotId(),
                                                    "cpc only cache ad cache is empty", String.valueOf(adLocal.itemPosition),
                                                    adFromSource);
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:
                            TTFeedAd ttFeedAd = PangolinAdManager.getInstance().getFeedAd(plot, String.valueOf(adLocal.itemPosition), adFromsource);
                            SLog.d(LOG_TAG, "feed流 穿山甲广告 isAdData is null:" + (ttFeedAd == null));
                            data = ttFeedAd;
                            break;
                        case 3:
                            NativeUnifiedADData nativeUnifiedADData = GdtAdManager.getInstance().getNativeAd(plot, String.valueOf(adLocal.itemPosition), adFromsource);
                            SLog.d(LOG_TAG, "feed流 广点通 isAdData is null:" + (nativeUnifiedADData == null));
                            data = nativeUnifiedADData;
                            break;
                    }
                    if (data != null) {
                        adVideoItemModel.setAdFrom(adLocal.adFrom);
                        adVideoItemModel.setAdData(data);
                        adVideoItemModel.setAdItemPosition(adLocal.itemPosition);
                        if (previewList != null) {
                            // The list position counts the preview items ahead of this page, e.g.
                            // 10 preview items and itemPosition 3 give 13; without a preview list
                            // it stays unset.
                            adVideoItemModel.setAdListPosition(adLocal.itemPosition + previewList.size());
                        }
                        adVideoItemModel.setAdBrush(pageSize);
                        // itemPosition is 1-based, so 3 places the ad third; the size check above
                        // keeps this index within the list.
                        videos.add(adLocal.itemPosition - 1, adVideoItemModel);
                    } else {
                        // The nested call re-runs the page checks with the fallback item's own
                        // position and interval, and does not store a show count again because
                        // save ads skip that write.
                        if (saveAdFrom == -88) {
                            int newFrom = AdUtil.getSaveAdFrom(adLocal.adFrom, plot);
                            fillFeedAds(plot, videos, previewList, showTimes, pageSize, isFirstPage, newFrom, adLocal.adFrom);
                        }

                    }
                } else {
                    // Placeholder path: setAdData is never called here, so the inserted item has
                    // no ad data.
                    adVideoItemModel.setAdFrom(adLocal.adFrom);
                    adVideoItemModel.setAdItemPosition(adLocal.itemPosition);
                    if (previewList != null) {
                        adVideoItemModel.setAdListPosition(adLocal.itemPosition + previewList.size());
                    }
                    adVideoItemModel.setAdBrush(pageSize);
                    videos.add(adLocal.itemPosition - 1, adVideoItemModel);
                    SLog.d(LOG_TAG, "isFirstPage adFrom = " + adLocal.adFrom + ", itemPosition =" + adLocal.itemPosition);
                }
            }
        }
    }

    /**
     * Fills adVideoItemModel in place with a recommend-list ad for the video detail page. A
     * missing or empty recommend list, or a first attempt where no source is enabled, sets source
     * -99, the code the bind methods only log. Once a source is found the item is written without
     * a null check, so it must be non-null in that case.
     */
    public void fillDetailAd(VideoItemModel adVideoItemModel, int saveAdFrom, int adFromsource) {
        Object data = null;
        boolean isFoundAD = false;
        List<ADItemModel> list = getAdDetailRecommendList();
        if (list != null && !list.isEmpty()) {
            AdUtil.sortAdList(list);
            AdLocal adLocal = new AdLocal();
            // Default slot position for the detail ad; pickAdSlot or the save-ad search replaces
            // it with the chosen item's own position.
            adLocal.itemPosition = 1;
            if (saveAdFrom != -88) {
                for (ADItemModel adItemModel : list) {
                    if (adItemModel.getAdFrom() == saveAdFrom) {
                        isFoundAD = true;
                        adLocal.enabledCount = 1;
                        adLocal.adFrom = saveAdFrom;
                        adLocal.isSaveAd = true;
                        adLocal.newShowTimes = -1;
                        adLocal.listIndex = 1;
                        adLocal.pageSize = adItemModel.getExtraPageSize();
                        adVideoItemModel.setAdSaveFromEX(AdUtil.getAdFromString(adFromsource));
                        adLocal.itemPosition = AdUtil.getItemPosition(adItemModel);
                        break;
                    }
                }
                // Unlike the feed paths, a missing save source here is only logged, not reported,
                // and the item gets source -99.
                if (!isFoundAD) {
                    // 没有 save ad ,上报一条log
                    SLog.d(LOG_TAG, AdConstants.AdPlot.VIDEO_DETAIL + "has no save ad , adFromsource = " + adFromsource);
                }
            } else {
                isFoundAD = pickAdSlot(list, detailShowTimes, adLocal);
            }
            if (!isFoundAD) {
                if (adVideoItemModel != null) {
                    adVideoItemModel.setAdFrom(-99);
                }
            } else {
                if (!adLocal.isSaveAd) {
                    if (detailShowTimes.size() < adLocal.listIndex + 1) {
                        detailShowTimes.add(adLocal.listIndex, adLocal.newShowTimes);
                    } else {
                        detailShowTimes.set(adLocal.listIndex, adLocal.newShowTimes);
                    }
                }
                switch (adLocal.adFrom) {
                    case 2:
                        SLog.d(LOG_TAG, "详情 穿山甲广告");
                        // Detail requests pass a null position string to Pangolin and GDT.
                        data = PangolinAdManager.getInstance().getFeedAd(AdConstants.AdPlot.VIDEO_DETAIL, null, adFromsource);
                        adVideoItemModel.setAdFrom(adLocal.adFrom);
                        break;
                    case 3:
                        SLog.d(LOG_TAG, "详情 GDT广告");
                        data = GdtAdManager.getInstance().getNativeAd(AdConstants.AdPlot.VIDEO_DETAIL, null, adFromsource);
                        adVideoItemModel.setAdFrom(adLocal.adFrom);
                        break;
                    // -99 fetches nothing and leaves the item's source unchanged, so a first
                    // attempt goes straight to the fallback source.
                    case -99:
                        break;
                    case 1:
                        SLog.d(LOG_TAG, "详情 cpc广告");
                        // falls through to the cpc lookup
                    default:
                        // A cpc response counts only when its bundle exists with a non-null image
                        // url array and a non-empty title; anything else becomes null and triggers
                        // the fallback on a first attempt.
                        CpcResponse cpcResponse = CpcAdPoolManager.getInstance().getResponse(AdConstants.AdPlot.VIDEO_DETAIL);
                        if (cpcResponse != null && cpcResponse.iCliBundle != null) {
                            if (cpcResponse.iCliBundle.bmpurlarr == null || TextUtils.isEmpty(cpcResponse.iCliBundle.title)) {
                                cpcResponse = null;
                            }
                        } else {
                            cpcResponse = null;
                        }
                        data = cpcResponse;
                        adVideoItemModel.setAdFrom(adLocal.adFrom);
                        break;
                }
                if (data != null) {
                    adVideoItemModel.setAdData(data);
                } else {
                    if (saveAdFrom == -88) {
                        // The detail fallback source comes from getDetailSaveAdFrom rather than
                        // getSaveAdFrom, and the nested call fills the same item.
                        int newFrom = AdUtil.getDetailSaveAdFrom(adLocal.adFrom);
                        SLog.d(LOG_TAG, "详情补救广告 失败adFrom =" + adLocal.adFrom + ",新adFrom =" + newFrom);
                        fillDetailAd(adVideoItemModel, newFrom, adLocal.adFrom);
                    }
                }
            }
        } else {
            SLog.d(LOG_TAG, "adDetailRecommend unavailable");
            if (adVideoItemModel != null) {
                adVideoItemModel.setAdFrom(-99);
            }
        }
    }

    /**
     * Chooses a source among the enabled items and fills adLocal, returning false only when none
     * is enabled. A single enabled item is used as a save ad. With several, the first item with a
     * negative quota becomes a save ad; otherwise the first whose count in showTimes is below its
     * quota is picked with newShowTimes set to that count plus one, and when every quota is used
     * up the list is cleared and the first item is picked again.
     */
    private boolean pickAdSlot(List<ADItemModel> list, List<Integer> showTimes, AdLocal adLocal) {
        boolean isFoundAD = false;
        ADItemModel enabledAdItem = null;
        List<ADItemModel> newList = new ArrayList<>();
        for (ADItemModel adItemModel : list) {
            if (adItemModel.isEnable()) {
                adLocal.enabledCount++;
                newList.add(adItemModel);
                enabledAdItem = adItemModel;
            }
        }
        // A null list is replaced only locally, so its counts never reach the caller; a list
        // shorter than 3 gets three zeros appended, e.g. size 1 becomes 4.
        if (showTimes == null) {
            showTimes = new ArrayList<>();
        }
        if (showTimes.size() < 3) {
            for (int i = 0; i < 3; i++) {
                showTimes.add(0);
            }
        }
        if (adLocal.enabledCount != 0 && enabledAdItem != null) {
            if (adLocal.enabledCount == 1) { // 只有一个广告，按照补救广告处理
                adLocal.isSaveAd = true;
                adLocal.pageSize = enabledAdItem.getExtraPageSize();
                adLocal.itemPosition = AdUtil.getItemPosition(enabledAdItem);
                adLocal.adFrom = enabledAdItem.getAdFrom();
            } else {
                // Example with items A (quota 2) and B (quota 1) and counters [0,0,0], the caller
                // storing each result: calls pick A (count 1), A (2), then B (1); the next call
                // finds both full, clears the list and picks A with newShowTimes 2, B's count plus
                // one.
                for (int i = 0; i < newList.size(); i++) {
                    ADItemModel adItemModel = newList.get(i);
                    // A negative quota ends the search at once, and isSaveAd makes the caller skip
                    // storing a count.
                    if (adItemModel.getShowTimes() < 0) { // 补救广告
                        adLocal.isSaveAd = true;
                        adLocal.pageSize = adItemModel.getExtraPageSize();
                        adLocal.itemPosition = AdUtil.getItemPosition(adItemModel);
                        adLocal.adFrom = adItemModel.getAdFrom();
                        adLocal.listIndex = i;
                        break;
                    } else {
                        int currentTimes = 0;
                        if (showTimes == null) {
                            showTimes = new ArrayList<>();
                        }
                        // Index i counts enabled items only, so disabled config entries do not
                        // shift counter slots; an index beyond the list reads as 0.
                        if (ListUtils.isValidIndex(i, showTimes)) {
                            currentTimes = showTimes.get(i);
                        }
                        if (currentTimes < adItemModel.getShowTimes()) {
                            adLocal.newShowTimes = ++currentTimes;
                            adLocal.listIndex = i;
                            adLocal.pageSize = adItemModel.getExtraPageSize();
                            adLocal.itemPosition = AdUtil.getItemPosition(adItemModel);
                            adLocal.adFrom = adItemModel.getAdFrom();
                            break;
                        } else {
                            // Reached only on the last enabled item after every earlier one was
                            // full; the cleared list is refilled by the caller's add at index 0.
                            if (i == newList.size() - 1) {
                                showTimes.clear();
                                adLocal.newShowTimes = currentTimes + 1;
                                adLocal.listIndex = 0;
                                enabledAdItem = newList.get(0);
                                adLocal.pageSize = enabledAdItem.getExtraPageSize();
                                adLocal.itemPosition = AdUtil.getItemPosition(enabledAdItem);
                                adLocal.adFrom = enabledAdItem.getAdFrom();
                            }
                        }
                    }
                }
            }
            isFoundAD = true;
        }
        return isFoundAD;
    }

    /**
     * pageCount counts computeFirstPage calls across all plots for the instance's lifetime and
     * resetAds does not clear it; cachedLoadTimes and cachedLoadPlot hold the last getLoadTimes
     * result.
     */
    private int pageCount;
    private int cachedLoadTimes;
    private AdConstants.AdPlot cachedLoadPlot;
    /**
     * Returns the earliest page on which fillFeedAds may insert an ad. With no excluded loads
     * configured it is the config's first page; otherwise the excluded count minus the stored load
     * count gives the loads still to skip, and once stored loads exceed the excluded count the
     * config's first page applies again.
     */
    private int computeFirstPage(AdConstants.AdPlot plot, ADFeedModel feedModel) {
        pageCount++;
        if (feedModel == null || plot == null) {
            return 1;
        }
        int excludedTimes = feedModel.getExcludeAdTimes();
        if (excludedTimes <= 0) {
            return feedModel.getFirstPage();
        }
        // The stored count is read once per plot and kept until resetAds or a different plot;
        // a stored 0 is re-read on every call.
        if (cachedLoadTimes <= 0 || cachedLoadPlot != plot) {
            cachedLoadTimes = getLoadTimes(plot);
            cachedLoadPlot = plot;
        }
        // Example: 3 excluded loads and 1 stored load leave 2, giving first page 4 for the first
        // four calls; from the fifth call pageCount exceeds 4 and 1 is returned. With 4 stored
        // loads the remainder is -1 and the config's first page is used.
        int remainExcludTimes = excludedTimes - cachedLoadTimes;
        if (remainExcludTimes < 0) {
            return feedModel.getFirstPage();
        }
        int computeFirstPage = remainExcludTimes + 2;
        if (pageCount > computeFirstPage) {
            return 1;
        }
        return computeFirstPage;
    }

    /**
     * Adds one to the persistent load counter for VIDEO_FEED, SMALL_VIDEO_FEED or
     * SMALL_VIDEO_DETAIL and ignores other plots. A pending skip flag is consumed before the plot
     * is checked, so even a call for an uncounted plot clears it, and without a context nothing is
     * counted.
     */
    public void countLoadTimes(AdConstants.AdPlot plot) {
        if (skipLoadCounting) {
            skipLoadCounting = false;
            return;
        }
        if (ContextUtil.getContext() == null) {
            return;
        }
        int loadTimes = 0;
        String key = "";
        switch (plot) {
            case VIDEO_FEED:
                key = KEY_AD_VIDEO_FEED_LOAD_TIMES;
                break;
            case SMALL_VIDEO_FEED:
                key = KEY_AD_SMALL_FEED_LOAD_TIMES;
                break;
            case SMALL_VIDEO_DETAIL:
                key = KEY_AD_SMALL_DETAIL_LOAD_TIMES;
                break;
            default:
                return;
        }
        loadTimes = SpUtil.get(key, 0);
        SpUtil.put(key, ++loadTimes);
    }

    /**
     * Returns the stored count for the three counted plots, and 0 for any other plot or when no
     * context is available.
     */
    private int getLoadTimes(AdConstants.AdPlot plot) {
        int loadTimes = 0;
        if (ContextUtil.getContext() == null) {
            return loadTimes;
        }
        switch (plot) {
            case VIDEO_FEED:
                loadTimes = SpUtil.get(KEY_AD_VIDEO_FEED_LOAD_TIMES, 0);
                break;
            case SMALL_VIDEO_FEED:
                loadTimes = SpUtil.get(KEY_AD_SMALL_FEED_LOAD_TIMES, 0);
                break;
            case SMALL_VIDEO_DETAIL:
                loadTimes = SpUtil.get(KEY_AD_SMALL_DETAIL_LOAD_TIMES, 0);
                break;
        }
        return loadTimes;
    }

    /**
     * Setting true suppresses exactly one later countLoadTimes call, whichever plot it is for.
     */
    public void setSkipLoadCounting(boolean skipLoadCounting) {
        this.skipLoadCounting = skipLoadCounting;
    }

    /**
     * Releases the cpc pool and the video cpc manager and resets cpc utility state; clearing
     * cachedLoadTimes makes the next computeFirstPage re-read the stored count, while the show
     * counters and pageCount keep their values.
     */
    public void resetAds() {
        CpcAdPoolManager.getInstance().release();
        ICpcAdManager.VIDEO.release();
        CpcAdUtil.reset();
        skipLoadCounting = false;
        cachedLoadTimes = 0;
    }

}
