/*
 * Keeps one process-wide pool of draw-style feed ads for the small-video detail placement and runs
 * it through the shared cache logic in PangolinAdLoader. Callers fill the pool with preloadAds,
 * take ads with getCachedAd or loadWithListener, and prune it with prepareCache and trimCache; all
 * of these work on the same drawAdCache list. When the pool runs short, the base class calls
 * requestAds here. requestAds asks the ad SDK for the missing count, and its callback either
 * passes the first ad to the waiting listener or stores the returned ads until the pool holds
 * MAX_CACHE_SIZE.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import com.selvirel.sdk.video.model.ReportInfo;
import statistic.report.ReportUtil;

/**
 * 功能：穿山甲视频广告加载器
 */

public class DrawFeedAdLoader extends PangolinAdLoader<TTDrawFeedAd> {

    /**
     * Lazy holder: INSTANCE is created the first time getInstance touches Holder, and class
     * initialisation makes that happen only once.
     */
    private static class Holder {
        private static DrawFeedAdLoader INSTANCE = new DrawFeedAdLoader();
    }

    public static DrawFeedAdLoader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The single pool shared by every method here. Ads are taken from the front and trimmed from
     * the front, so the front holds the oldest entries.
     */
    private List<TTDrawFeedAd> drawAdCache = new ArrayList<>();

    /**
     * Requests only the missing slots. For example, with 1 cached ad and MAX_CACHE_SIZE 3, it asks
     * for 2. isRequest is false, so every returned ad goes to the cache and the listener gets null
     * when the load ends, or at once when the cache is already full.
     */
    public void preloadAds(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        if (drawAdCache.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - drawAdCache.size(), ttAdNative, drawAdCache,
                    AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, null);
        }
    }

    /**
     * Takes the first valid cached ad and hands it to the listener at once, then refills if fewer
     * than MAX_CACHE_SIZE remain. When no cached ad was valid, the listener instead gets the first
     * ad of that refill. An empty codeId gives the listener null without touching the cache.
     */
    public void loadWithListener(String codeId, TTAdNative ttAdNative, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, ttAdNative, drawAdCache, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false, false, listener);
    }

    /**
     * Synchronous take: returns the first valid cached ad or null, removing invalid ones it
     * passes. Whenever the pool is below MAX_CACHE_SIZE afterwards, it starts a refill with no
     * listener.
     */
    public TTFeedAd getCachedAd(String codeId, TTAdNative ttAdNative) {
        return pollFeedAd(codeId, ttAdNative, drawAdCache, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, false);
    }

    /**
     * Only the small-video detail placement is cached here; its invalid ads are dropped before a
     * preload so the preload replaces them.
     */
    public void prepareCache(AdConstants.AdPlot plot) {
        if (plot == AdConstants.AdPlot.SMALL_VIDEO_DETAIL) {
            removeInvalidAds(drawAdCache);
        }
    }

    /**
     * Applies the configured pool size, dropping the oldest ads first.
     */
    public void trimCache(int maxSize) {
        trimToSize(drawAdCache, maxSize);
    }

    /**
     * Builds a slot for adReqCount ads at 1080 by 1920 and hands it to the SDK. Changes to the
     * cache and the listener call happen only in the callback below.
     */
    @Override
    protected void requestAds(String codeId, int maxCount, int adReqCount, TTAdNative ttAdNative, List<TTDrawFeedAd> cache, AdConstants.AdPlot plot, boolean isRequest, boolean isPreLoad, OnPreLoadListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(adReqCount)
                .setOrientation(1)
                .build();
        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int i, String s) {
                if (AdConstants.debug) {
                    SLog.e("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad error code:" + i + " message:" + s + " codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + plot + " isRequest:" + isRequest);
                }
                String adType = AdUtil.getPlotCode(plot);
                // One load-failed report per requested ad, so adReqCount 2 sends two, then one
                // slot report carrying the SDK error code and the requested count.
                for (int j = 0; j < adReqCount; j++) {
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setFrom("2").setPosition(adType).setSlotId(codeId).setErrorMsg(s));
                }
                ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setPosition(adType).setType("2").setSlotId(codeId).setErrorMsg(s).setCode(String.valueOf(i)).setCount(String.valueOf(adReqCount)));
                // The listener gets null, and the shared preLoading flag is cleared.
                notifyPreLoadResult(listener, plot, null);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                TTFeedAd ad = null;
                String adType = AdUtil.getPlotCode(plot);
                // A null or empty list is not treated as an error: nothing is stored, the slot
                // report below carries count 0 and the listener gets null.
                if (list == null || list.isEmpty()) {
                    if (AdConstants.debug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad failure ads is null! type:" + plot + " isRequest:" + isRequest + " adsSize: 0");
                    }
                } else {
                    // Request mode: the first ad goes straight to the listener and only the rest
                    // are stored, up to maxCount. Example: maxCount 3, empty cache, 3 returned
                    // gives ad = list[0], and list[1] and list[2] are cached, leaving a cache size
                    // of 2.
                    if (isRequest) {
                        ad = list.get(0);
                        if (cache != null) {
                            for (int i = 1; i < list.size() && cache.size() < maxCount; i++) {
                                cache.add(list.get(i));
                            }
                        }
                    } else {
                        // Preload mode: ads are appended in order until the cache reaches
                        // maxCount, and the rest are dropped. Example: cache size 2, maxCount 3, 2
                        // returned keeps only list[0].
                        if (cache != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (cache.size() < maxCount) {
                                    cache.add(list.get(i));
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    /* log 显示广告类型 */
                    StringBuilder adTypeBuilder = new StringBuilder();
                    // The report below is sent for every returned item, null ones included; the
                    // log text is built only when AdConstants.debug is set.
                    for (int i = 0; i < list.size(); i++) {
                        TTFeedAd item = list.get(i);
                        if (AdConstants.debug && item != null) {
                            adTypeBuilder.append("index:")
                                    .append(i).append(",")
                                    .append("title:")
                                    .append(item.getTitle()).append(",")
                                    .append("source:")
                                    .append(item.getSource()).append(",")
                                    .append("desc:")
                                    .append(item.getDescription()).append(",")
                                    .append("action:")
                                    .append(item.getInteractionType()).append(",")
                                    .append("iamgeMode:")
                                    .append(item.getImageMode())
                                    .append("\n");
                        }
                        ReportUtil.reportAdLoaded(new ReportInfo().setFrom("2").setType("").setPosition(adType).setSlotId(codeId).setTitle(item != null ? item.getTitle() : null).setSource(item != null ? item.getSource() : null));
                    }
                    if (AdConstants.debug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onDrawFeedAdLoad success size:" + (cache != null ? cache.size() : 0) + " list:" + adTypeBuilder.toString() + " type:" + plot + " isRequest:" + isRequest + " adsSize:" + list.size());
                    }
                }
                // This slot report is sent on every callback, even for an empty list, and counts
                // the ads returned rather than the ads stored.
                ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setPosition(adType).setType("3").setSlotId(codeId).setCode("0").setCount(String.valueOf(list != null ? list.size() : 0)));
                // ad is non-null only in request mode with a non-empty list.
                notifyPreLoadResult(listener, plot, ad);
            }
        });
    }
}
