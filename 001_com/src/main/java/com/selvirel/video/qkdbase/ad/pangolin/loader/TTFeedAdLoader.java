/*
 * Keeps an in-memory cache of TTFeedAd objects for each of six video placements and fills those
 * caches from the ad SDK. The preload methods request only the shortfall below a cap. The load
 * methods hand a cache to fetchAdWithListener, and the fetch and poll methods draw ads out through
 * the base loader. requestAds builds the AdSlot and stores returned ads in the target list up to
 * maxCount. It reports every load and every failure, and each SDK callback ends with one
 * notifyPreLoadResult call. getInstance exposes one shared loader, so all callers work on the same
 * six lists.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class TTFeedAdLoader extends PangolinAdLoader<TTFeedAd> {

    /**
     * Each list is the cache for one AdPlot. getCache, removeFirstAdOf and trimCache all map plots
     * to these lists by hand, so a new placement has to be added in all three places.
     */
    private List<TTFeedAd> videoFeedAds = new ArrayList<>();
    private List<TTFeedAd> videoDetailAds = new ArrayList<>();
    private List<TTFeedAd> videoEndFeedAds = new ArrayList<>();
    private List<TTFeedAd> videoEndDetailAds = new ArrayList<>();
    private List<TTFeedAd> smallVideoFeedAds = new ArrayList<>();
    private List<TTFeedAd> smallVideoContentAds = new ArrayList<>();

    /**
     * Holder idiom: the loader is built the first time getInstance touches Holder, and Java class
     * initialization runs that construction only once, even across threads.
     */
    private static class Holder {
        private static TTFeedAdLoader instance = new TTFeedAdLoader();
    }

    public static TTFeedAdLoader getInstance() {
        return Holder.instance;
    }

    public void preloadVideoFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        // Only the shortfall is requested. For example, with MAX_CACHE_SIZE 3 and 1 ad cached,
        // loadAds is asked for 2 more. A full cache triggers no request; the listener then gets
        // null at once, so a preload chain or loading flag waiting on it moves on.
        if (videoFeedAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - videoFeedAds.size(), adService,
                    videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false, false, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.VIDEO_FEED, null);
        }
    }

    /**
     * This passes the whole cache with both flags false. The variants below differ only in those
     * two booleans: loadVideoDetail exposes the first one as noLoad, loadVideoEndDetail and
     * loadSmallVideoContent expose the second one as isRequest, and loadSmallVideoFeed fixes the
     * second one at true.
     */
    public void loadVideoFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false, false, listener);
    }

    public void preloadVideoDetail(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        if (videoDetailAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - videoDetailAds.size(), adService,
                    videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, false, false, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.VIDEO_DETAIL, null);
        }
    }

    public void loadVideoDetail(String codeId, TTAdNative adService, boolean noLoad, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, noLoad, false, listener);
    }

    public void preloadVideoEndFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        // End-of-video placements use a cap of 1 rather than MAX_CACHE_SIZE. A request for exactly
        // one ad goes out only when the cache is empty; otherwise the listener gets null straight
        // away.
        if (videoEndFeedAds.size() < 1) {
            loadAds(codeId, 1, 1 - videoEndFeedAds.size(), adService,
                    videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false, false, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.VIDEO_END_FEED, null);
        }
    }

    public void loadVideoEndFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false, false, listener);
    }

    public void preloadVideoEndDetail(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        if (videoEndDetailAds.size() < 1) {
            loadAds(codeId, 1, 1 - videoEndDetailAds.size(), adService,
                    videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false, false, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.VIDEO_END_DETAIL, null);
        }
    }

    public void loadVideoEndDetail(String codeId, TTAdNative adService, boolean isRequest, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false, isRequest, listener);
    }

    public void preloadSmallVideoFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        // Small-video preloads pass true as the isSmallVideo argument. In requestAds this switches
        // the requested image size to 388x690.
        if (smallVideoFeedAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - smallVideoFeedAds.size(), adService,
                    smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.SMALL_VIDEO_FEED, null);
        }
    }

    public void loadSmallVideoFeed(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, false, true, listener);
    }

    public void preloadSmallVideoContent(String codeId, TTAdNative adService, OnPreLoadListener listener) {
        if (smallVideoContentAds.size() < MAX_CACHE_SIZE) {
            loadAds(codeId, MAX_CACHE_SIZE, MAX_CACHE_SIZE - smallVideoContentAds.size(), adService,
                    smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, true, listener);
        } else {
            notifyPreLoadResult(listener, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, null);
        }
    }

    public void loadSmallVideoContent(String codeId, TTAdNative adService, boolean isRequest, OnPreLoadListener listener) {
        fetchAdWithListener(codeId, adService, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, false, isRequest, listener);
    }

    public TTFeedAd fetchVideoFeedAd(String codeId, TTAdNative adService) {
        return pollFeedAd(codeId, adService, videoFeedAds, AdConstants.AdPlot.VIDEO_FEED, false);
    }

    public TTFeedAd fetchVideoDetailAd(String codeId, TTAdNative adService) {
        return pollFeedAd(codeId, adService, videoDetailAds, AdConstants.AdPlot.VIDEO_DETAIL, false);
    }

    public TTFeedAd fetchVideoEndFeedAd(String codeId, TTAdNative adService) {
        return pollFeedAd(codeId, adService, videoEndFeedAds, AdConstants.AdPlot.VIDEO_END_FEED, false);
    }

    public TTFeedAd fetchVideoEndDetailAd(String codeId, TTAdNative adService) {
        return pollFeedAd(codeId, adService, videoEndDetailAds, AdConstants.AdPlot.VIDEO_END_DETAIL, false);
    }

    /**
     * Only the list is passed to peekValidAd. Unlike fetchVideoEndFeedAd, which hands a codeId and
     * adService to pollFeedAd, this gives no codeId or adService.
     */
    public TTFeedAd pollVideoEndFeedAd() {
        return peekValidAd(videoEndFeedAds);
    }

    public TTFeedAd pollVideoEndDetailAd() {
        return peekValidAd(videoEndDetailAds);
    }

    public TTFeedAd fetchSmallVideoFeedAd(String codeId, TTAdNative adService) {
        // The small-video fetches are the only ones that pass true as the last argument to
        // pollFeedAd.
        return pollFeedAd(codeId, adService, smallVideoFeedAds, AdConstants.AdPlot.SMALL_VIDEO_FEED, true);
    }

    public TTFeedAd fetchSmallVideoContentAd(String codeId, TTAdNative adService) {
        return pollFeedAd(codeId, adService, smallVideoContentAds, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, true);
    }

    /**
     * Clears the invalid ads out of the placement's cache before a preload, so the preload tops it
     * up with fresh ones. Placements this loader does not serve are left alone.
     */
    public void prepareCache(AdConstants.AdPlot plot) {
        // A plot outside the six served here, such as SPLASH, yields null and is skipped.
        List<TTFeedAd> cache = getCache(plot);
        if (cache != null) {
            removeInvalidAds(cache);
        }
    }

    /**
     * Applies the configured pool size (AdConfigModel2.maxAdPoolSize) to every placement's cache,
     * dropping the oldest ads first.
     */
    public void trimCache(int maxSize) {
        // Every list gets the same maxSize, including the two end-of-video lists that preload only
        // one ad.
        trimToSize(videoFeedAds, maxSize);
        trimToSize(videoDetailAds, maxSize);
        trimToSize(videoEndFeedAds, maxSize);
        trimToSize(videoEndDetailAds, maxSize);
        trimToSize(smallVideoFeedAds, maxSize);
        trimToSize(smallVideoContentAds, maxSize);
    }

    /**
     * The default branch returns null, so every caller has to null-check the result, as
     * prepareCache does.
     */
    private List<TTFeedAd> getCache(AdConstants.AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                return videoFeedAds;
            case VIDEO_DETAIL:
                return videoDetailAds;
            case VIDEO_END_FEED:
                return videoEndFeedAds;
            case VIDEO_END_DETAIL:
                return videoEndDetailAds;
            case SMALL_VIDEO_FEED:
                return smallVideoFeedAds;
            case SMALL_VIDEO_CONTENT:
                return smallVideoContentAds;
            default:
                return null;
        }
    }

    @Override
    protected void requestAds(final String codeId, final int maxCount, final int adReqCount, TTAdNative adService, final List<TTFeedAd> ads, AdConstants.AdPlot type, boolean isRequest, boolean isSmallVideo, final OnPreLoadListener listener) {
        // setAdCount asks the SDK for only the shortfall, adReqCount. maxCount is applied later,
        // when the results are stored. The image size is 388x690 for small video and 640x320
        // otherwise.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(isSmallVideo ? 388 : 640, isSmallVideo ? 690 : 320)
                .setAdCount(adReqCount)
                .setOrientation(2)
                .build();
        // The SDK answers asynchronously through one of the two callbacks below. Both end in
        // notifyPreLoadResult, so the listener hears back on error and on success alike.
        adService.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                if (AdConstants.debug) {
                    SLog.e("PangolinAdManager", "PangolinAdLoader onFeedAdLoad error code:" + code + " message:" + message + " codeId:" + codeId + " adReqCount:" + adReqCount + " type:" + type + " isRequest:" + isRequest);
                }
                String position = AdUtil.getPlotCode(type);
                // One failure report is sent per ad asked for. For example, with adReqCount 2 an
                // error produces two reportAdLoadFailed calls and then one reportSlotOperate
                // carrying count "2" and type "2".
                for (int i = 0; i < adReqCount; ++i) {
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setFrom("2").setPosition(position).setType(null)
                            .setSlotId(codeId).setErrorMsg(message));
                }
                ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setPosition(position).setType("2")
                        .setSlotId(codeId).setErrorMsg(message).setCode(code + "").setCount(adReqCount + ""));
                // A null result tells the listener that no ad came back for this plot.
                notifyPreLoadResult(listener, type, null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads1) {
                // fetchAd stays null unless isRequest is set and the SDK returned at least one ad.
                // This value is what reaches the listener.
                TTFeedAd fetchAd = null;
                String position = AdUtil.getPlotCode(type);
                int adsSize = 0;
                if (ads1 != null && !ads1.isEmpty()) {
                    adsSize = ads1.size();
                    // In request mode the first returned ad goes straight to the listener and only
                    // the rest are cached. Example: maxCount 3, the cache holds 2, and the SDK
                    // returns 3 ads. ads1[0] is handed back, ads1[1] fills the cache to 3, and the
                    // loop condition drops ads1[2].
                    if (isRequest) {
                        fetchAd = ads1.get(0);
                        if (ads != null) {
                            for (int i = 1; i < ads1.size() && ads.size() < maxCount; ++i) {
                                // A cache tag is added once for each ad actually stored, so the
                                // tag count follows what entered the list rather than what the SDK
                                // returned.
                                AdTagCacheManager.getInstance().addCacheTag(2, type);
                                ads.add(ads1.get(i));
                            }
                        }
                    } else {
                        // Preload mode caches from index 0 and stops at maxCount. For example,
                        // with 1 of 3 cached and 3 returned, two ads are stored and the third is
                        // ignored.
                        if (ads != null) {
                            for (int i = 0; i < ads1.size(); ++i) {
                                if (ads.size() < maxCount) {
                                    AdTagCacheManager.getInstance().addCacheTag(2, type);
                                    ads.add(ads1.get(i));
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    // Every returned ad gets a loaded report, including ones not cached. A null
                    // entry is reported with null title and source. The log text is only built
                    // when AdConstants.debug is set.
                    for (int i = 0; i < ads1.size(); ++i) {
                        TTFeedAd ad = ads1.get(i);
                        if(AdConstants.debug && ad != null) {
                            sb.append("index:").append(i).append(",")
                                    .append("title:").append(ad.getTitle()).append(",")
                                    .append("source:").append(ad.getSource()).append(",")
                                    .append("desc:").append(ad.getDescription()).append(",")
                                    .append("action:").append(ad.getInteractionType()).append(",")
                                    .append("iamgeMode:").append(ad.getImageMode()).append("\n");
                        }
                        ReportUtil.reportAdLoaded(new ReportInfo().setFrom("2").setType("").setPosition(position)
                                .setSlotId(codeId).setTitle(ad != null ? ad.getTitle() : null)
                                .setSource(ad != null ? ad.getSource() : null));
                    }
                    if (AdConstants.debug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad success size:" + (ads != null ? ads.size() : 0)
                                + " list:" + sb.toString() + " type:" + type + " isRequest:" + isRequest + " adsSize:" + adsSize);
                    }
                } else {
                    if (AdConstants.debug) {
                        SLog.d("PangolinAdManager", "PangolinAdLoader onFeedAdLoad failure ads is null! type:" + type + " isRequest:" + isRequest + " adsSize:" + adsSize);
                    }
                }
                // This slot report is sent on every onFeedAdLoad, with code "0" and type "3". An
                // empty or null list is reported with count "0".
                ReportUtil.reportSlotOperate(new ReportInfo().setFrom("2").setPosition(position).setType("3")
                        .setSlotId(codeId).setErrorMsg(null).setCode("0").setCount((ads1 != null ? ads1.size() : 0) + ""));
                notifyPreLoadResult(listener, type, fetchAd);
            }

        });
    }

    /**
     * Drops the head of the matching cache. A plot with no case here, such as SPLASH, matches
     * nothing in the switch and leaves every list unchanged.
     */
    public void removeFirstAdOf(AdConstants.AdPlot position) {
        switch (position) {
            case VIDEO_FEED:
                removeFirst(videoFeedAds);
                break;
            case VIDEO_DETAIL:
                removeFirst(videoDetailAds);
                break;
            case SMALL_VIDEO_FEED:
                removeFirst(smallVideoFeedAds);
                break;
            case SMALL_VIDEO_CONTENT:
                removeFirst(smallVideoContentAds);
                break;
            case VIDEO_END_FEED:
                removeFirst(videoEndFeedAds);
                break;
            case VIDEO_END_DETAIL:
                removeFirst(videoEndDetailAds);
                break;
        }
    }

    private void removeFirst(List<TTFeedAd> videoFeedAds) {
        // The index check keeps remove(0) from being called on an empty list.
        if (ListUtils.isValidIndex(0, videoFeedAds)) {
            videoFeedAds.remove(0);
        }
    }

}
