/*
 * Holds the cache logic shared by typed feed-ad loaders: each subclass owns a list of ads and
 * passes it in, and this class takes ads out, prunes or trims the list, and starts refills. Every
 * refill goes through loadAds, which checks inputs, sends request reports and then calls the
 * subclass's requestAds. The subclass finishes by calling notifyPreLoadResult, which informs the
 * listener and clears preLoading. preLoading is static, so one flag covers all subclasses and
 * caches. Every take method scans from the front and removes invalid ads as it passes them.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.renlenor.slog.SLog;

import java.util.Iterator;
import java.util.List;

import com.selvirel.sdk.video.model.ReportInfo;
import statistic.report.ReportUtil;

public abstract class PangolinAdLoader<T extends TTFeedAd> {

    /**
     * Target size of each pool. A refill asks for MAX_CACHE_SIZE minus the current size, e.g. 3 -
     * 1 = 2 ads.
     */
    static final int MAX_CACHE_SIZE = 3;
    static final int MIN_REQUEST_COUNT = 1;

    /**
     * Set at the start of every loadAds and cleared by notifyPreLoadResult; in the code here it is
     * only read for the debug log.
     */
    private static boolean preLoading = false;

    /**
     * Removes entries from the front until one passes AdUtil.isValidFeedAd(item). Failing entries are
     * discarded and the returned one is removed too. A null or empty cache gives null.
     */
    protected T takeValidAd(List<T> cache) {
        TTFeedAd adFromCache = null;
        if (cache != null && cache.size() > 0) {
            Iterator<T> iterator = cache.iterator();
            while (iterator.hasNext()) {
                TTFeedAd item = iterator.next();
                // Removal comes before the validity check, so an invalid ad is dropped and a valid
                // one leaves the list as it is returned.
                iterator.remove();
                if (AdUtil.isValidFeedAd(item)){
                    adFromCache = item;
                    break;
                }
            }
        }
        if (AdConstants.debug) {
            SLog.d("PangolinAdManager", "getVideoDetailFeedADOnCache: " + (adFromCache != null ? ("title:" + adFromCache.getTitle() + " source:" + adFromCache.getSource() + " desc:" + adFromCache.getDescription() + " mode:" + adFromCache.getImageMode() + " action:" + adFromCache.getInteractionType()) : "null"));
        }
        return (T) adFromCache;
    }

    /**
     * Listener-style take. noLoad suppresses the refill, and isPreLoad is only forwarded to
     * requestAds. If nothing valid was cached, the cache is now empty and the refill runs in
     * request mode, so its first ad goes to the listener. With noLoad true in that case, the
     * listener is not called at all.
     */
    void fetchAdWithListener(String codeId, TTAdNative ttAdNative, @NonNull List<T> cache, AdConstants.AdPlot plot, boolean noLoad, boolean isPreLoad, OnPreLoadListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            notifyPreLoadResult(listener, plot, null);
        } else {
            TTFeedAd ad = null;
            if (cache.size() > 0) {
                Iterator<T> iterator = cache.iterator();
                while (iterator.hasNext()) {
                    TTFeedAd item = iterator.next();
                    iterator.remove();
                    if (AdUtil.isValidFeedAd(item)) {
                        ad = item;
                        break;
                    }
                }
            }
            if (AdConstants.debug) {
                SLog.d("PangolinAdManager", "getVideoFeedAD request: " + (ad != null ? ("title:" + ad.getTitle() + " source:" + ad.getSource() + " desc:" + ad.getDescription() + " mode:" + ad.getImageMode() + " action:" + ad.getInteractionType()) : "null") + " listSize:" + cache.size() + " adType:" + plot);
            }
            if (ad != null) {
                notifyPreLoadResult(listener, plot, ad);
            }
            //缓存中的广告不足时开始预加载
            if (cache.size() < PangolinAdLoader.MAX_CACHE_SIZE) {
                if (!noLoad) {
                    // Example: the cache held 2 and one was taken, so size 1 asks for 2. The
                    // refill carries the listener only when no cached ad was found, so a listener
                    // that already got an ad is not called twice.
                    loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - cache.size(), ttAdNative, cache, plot, (ad == null), isPreLoad, ad == null ? listener : null);
                }
            }
        }
    }

    /**
     * Synchronous take: returns the first valid ad or null. Whenever fewer than MAX_CACHE_SIZE
     * remain, it starts a refill with isRequest false and no listener, so every returned ad goes
     * to the cache.
     */
    T pollFeedAd(String codeId, TTAdNative ttAdNative, @NonNull List<T> cache, AdConstants.AdPlot plot, boolean isPreLoad) {
        TTFeedAd ad = null;
        if (TextUtils.isEmpty(codeId)) {
            return null;
        }
        if (cache.size() > 0) {
            Iterator<T> iterator = cache.iterator();
            while (iterator.hasNext()) {
                TTFeedAd item = iterator.next();
                iterator.remove();
                if (AdUtil.isValidFeedAd(item)) {
                    ad = item;
                    break;
                }
            }
        }
        if (AdConstants.debug) {
            SLog.d("PangolinAdManager", "getVideoFeedAD: " + (ad != null ? ("title:" + ad.getTitle() + " source:" + ad.getSource() + " desc:" + ad.getDescription() + " mode:" + ad.getImageMode() + " action:" + ad.getInteractionType()) : "null") + " listSize:" + cache.size() + " mIsPreLoadding:" + preLoading + " type:" + plot);
        }
        //缓存中的广告不足时开始预加载
        if (cache.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - cache.size(), ttAdNative, cache, plot, false, isPreLoad, null);
        }
        return (T) ad;
    }

    /**
     * Like the take methods but leaves the list unchanged, including any invalid entries ahead of
     * the returned one.
     */
    T peekValidAd(@NonNull List<T> cache) {
        if (cache.size() > 0) {
            Iterator<T> iterator = cache.iterator();
            while (iterator.hasNext()) {
                TTFeedAd item = iterator.next();
                if (AdUtil.isValidFeedAd(item)) {
                    return (T) item;
                }
            }
        }
        return null;
    }

    /**
     * Drops every entry that no longer passes AdUtil.isValidFeedAd, so that the next refill counts
     * only usable ads and requests replacements for the others.
     */
    void removeInvalidAds(@NonNull List<T> cache) {
        Iterator<T> iterator = cache.iterator();
        while (iterator.hasNext()) {
            if (!AdUtil.isValidFeedAd(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Drops the oldest entries (the front of the list) until at most maxSize remain; a negative
     * size empties the cache.
     */
    void trimToSize(@NonNull List<T> cache, int maxSize) {
        while (cache.size() > Math.max(0, maxSize)) {
            cache.remove(0);
        }
    }

    void loadAds(String codeId, int maxCount, int adReqCount, TTAdNative ttAdNative, List<T> cache, AdConstants.AdPlot plot, boolean isRequest, boolean isPreLoad, OnPreLoadListener listener) {
        // Set before the input check; the early exit calls notifyPreLoadResult, which gives the
        // listener null and clears the flag again.
        preLoading = true;
        if (ttAdNative == null || TextUtils.isEmpty(codeId)) {
            if (AdConstants.debug) {
                SLog.d("PangolinAdManager", "PangolinAdLoader end codeId:" + codeId + " adReqCount:" + adReqCount + " ttAdNative is null:" + (ttAdNative == null) + " type:" + plot);
            }
            notifyPreLoadResult(listener, plot, null);
            return;
        }
        if (AdConstants.debug) {
            SLog.d("PangolinAdManager", "PangolinAdLoader start codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + plot);
        }
        String adType = AdUtil.getPlotCode(plot);
        // One request report per ad asked for, followed by one slot report with the total.
        for (int i = 0; i < adReqCount; i++) {
            ReportUtil.reportAdRequest(new ReportInfo().setFrom("2").setType("").setPosition(adType).setSlotId(codeId));
        }
        ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setPosition(AdUtil.getPlotCode(plot)).setType("1").setSlotId(codeId).setCode("0").setCount(String.valueOf(adReqCount)));

        requestAds(codeId, maxCount, adReqCount, ttAdNative, cache, plot, isRequest, isPreLoad, listener);
    }

    /**
     * Implementations call notifyPreLoadResult on both success and failure, which is the only
     * place the listener is called and preLoading is cleared.
     */
    abstract void requestAds(String codeId, int maxCount, int adReqCount, TTAdNative ttAdNative, List<T> cache, AdConstants.AdPlot plot, boolean isRequest, boolean isPreLoad, OnPreLoadListener listener);

    void notifyPreLoadResult(OnPreLoadListener listener, AdConstants.AdPlot type, TTFeedAd ad) {
        if (listener != null) {
            listener.onAdLoaded(type, ad);
        }
        // Cleared even when listener is null.
        preLoading = false;
    }


    /**
     * Receives the placement and the ad; the ad is null on failure, on an empty result, and
     * whenever no ad is handed over.
     */
    public interface OnPreLoadListener {
        void onAdLoaded(AdConstants.AdPlot type, TTFeedAd ad);
    }
}
