/*
 * Keeps six in-memory pools of prefetched CPC ad responses, one per video placement, in a lazily
 * created singleton, and refills them through CpcAdLoader. Each preload method checks its pool
 * against a cap and its slot id. It then either tells its listener at once or starts loadAd, which
 * loads one ad per call and re-posts itself through a WeakHandler until the shared preloadCount
 * runs out or the pool is full. Listeners chain preloads from one pool to the next. popAd hands
 * out the oldest usable ad of a pool and starts a refill when the pool is below
 * CpcAdUtil.getPoolSize and no load is running.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.selvirel.sdk.video.model.ReportInfo;
import statistic.report.ReportUtil;

public class CpcAdPoolManager2 {

    private final String logTag = "CpcAdPool";

    /**
     * Caps, in ads, checked by the preload methods; feedPoolSize also bounds the small feed and
     * small detail pools.
     */
    public static int feedPoolSize = 3;
    public static int detailPoolSize = 2;
    /**
     * Number of ads an end pool asks for when it starts preloading, so one success brings
     * preloadCount to zero.
     */
    public static int endPoolSize = 1;
    /** Pool kinds of the placements (CpcAdUtil.getPlotPoolType). */
    public static final int POOL_DEFAULT = 0;
    public static final int POOL_VIDEO_DETAIL = 1;
    public static final int POOL_VIDEO_END = 2;

    /**
     * Delay before the next chained load, used after a success and after a single failure alike.
     */
    private static int retryDelayMs = 300;
    /**
     * Incremented for each request and passed to the loader as its callback id.
     */
    private int requestSeq;
    /**
     * loadAd appends to a pool's tail and takeFromPool takes from its head, so ads leave a pool in
     * arrival order.
     */
    private List<CpcResponse> feedList = new ArrayList<>();
    private List<CpcResponse> detailList = new ArrayList<>();
    private List<CpcResponse> smallFeedList = new ArrayList<>();
    private List<CpcResponse> smallDetailList = new ArrayList<>();
    private List<CpcResponse> endFeedList = new ArrayList<>();
    private List<CpcResponse> endDetailList = new ArrayList<>();

    /**
     * Created lazily on the first load and dropped by release.
     */
    private CpcAdLoader loader;
    private WeakHandler handler;
    /**
     * Shared by every pool and reset only by a successful load.
     */
    private int failCount;   // 广告填充失败次数
    /**
     * Set when each request starts and cleared in either callback; takeFromPool skips its refill
     * while it is set.
     */
    private boolean isPreloading;      // 标识是否正在进行ad load的操作
    /**
     * One counter for all pools: each preload start overwrites it, and each success lowers it by
     * one.
     */
    private int preloadCount;  // 需要预加载广告的数量

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static class Holder {
        private static CpcAdPoolManager2 instance = new CpcAdPoolManager2();
    }

    public static CpcAdPoolManager2 getInstance() {
        return Holder.instance;
    }

    /**
     * Forwards to CpcAdFactory; release undoes it.
     */
    public void init(Activity activity, boolean debug) {
        CpcAdFactory.getInstance().init(activity, debug);
    }

    /**
     * Starts the feed chain, which feedChainListener moves from VIDEO_FEED to VIDEO_END_FEED to
     * VIDEO_DETAIL.
     */
    public void preloadFeedChain() {
        preloadVideoFeed(feedChainListener);
    }

    private void preloadVideoFeed(final OnPreloadListener listener) {
        // A full pool or a missing slot id counts as done, so the listener still fires and the
        // chain moves on to its next pool.
        if (feedList != null && feedList.size() >= feedPoolSize) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_FEED);
            }
        } else {
            SLog.d(logTag, "start preloadCpcFeedAd");
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    listener.onPreload(AdConstants.AdPlot.VIDEO_FEED);
                }
            } else {
                // Example: an empty pool sets the count to 3; each success lowers it and posts the
                // next request until the third ad arrives.
                preloadCount = feedPoolSize;
                loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_FEED, slotId, feedList, listener);
            }
        }
    }

    private void preloadVideoDetail(final OnPreloadListener listener) {
        if (detailList != null && detailList.size() >= detailPoolSize) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_DETAIL);
            }
        } else {
            SLog.d(logTag, "start preloadCpcDetailAd");
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    listener.onPreload(AdConstants.AdPlot.VIDEO_DETAIL);
                }
            } else {
                preloadCount = detailPoolSize;
                loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_DETAIL, slotId, detailList, listener);
            }
        }
    }

    /**
     * Public entry of the small-video chain; its callbacks go to smallFeedListener, which
     * continues with the small detail pool.
     */
    public void preloadSmallFeed() {
        if (smallFeedList != null && smallFeedList.size() >= feedPoolSize) {
            if (smallFeedListener != null) {
                smallFeedListener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
        } else {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 1);
            if (TextUtils.isEmpty(slotId)) {
                if (smallFeedListener != null) {
                    smallFeedListener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_FEED);
                }
            } else {
                preloadCount = feedPoolSize;
                loadAd(false, requestSeq++, AdConstants.AdPlot.SMALL_VIDEO_FEED, slotId, smallFeedList, smallFeedListener);
            }
        }
    }

    /**
     * End of the small-video chain: it has no listener, and a full pool or a missing slot id
     * simply returns.
     */
    private void preloadSmallDetail() {
        SLog.d(logTag, "start preloadCpcSmallDetailAd");
        if (smallDetailList == null || smallDetailList.size() < feedPoolSize) {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 1);
            if (!TextUtils.isEmpty(slotId)) {
                // Only the missing ads are requested: with 1 cached and a cap of 3, the count is
                // 2.
                preloadCount = feedPoolSize - smallDetailList.size();
                loadAd(false, requestSeq++, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId, smallDetailList, null);
            }
        }
    }

    private void preloadVideoFeedEnd(final OnPreloadListener listener) {
        if (endFeedList != null && endFeedList.size() >= endPoolSize) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_FEED);
            }
        } else {
            SLog.d(logTag, "start preloadCpcVideoFeedEndAd");
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 1);
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    listener.onPreload(AdConstants.AdPlot.VIDEO_END_FEED);
                }
            } else {
                preloadCount = endPoolSize;
                loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_END_FEED, slotId, endFeedList, listener);
            }
        }
    }

    /**
     * Public, and no listener in this class leads to it, so the caller supplies the listener and
     * any follow-up.
     */
    public void preloadVideoDetailEnd(final OnPreloadListener listener) {
        if (endDetailList != null && endDetailList.size() >= endPoolSize) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
        } else {
            SLog.d(logTag, "start preloadCpcVideoDetailEndAd");
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 1);
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    listener.onPreload(AdConstants.AdPlot.VIDEO_END_DETAIL);
                }
            } else {
                preloadCount = endPoolSize;
                loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_END_DETAIL, slotId, endDetailList, listener);
            }
        }
    }

    /**
     * Issues one request; its callback either schedules the next one with the same type, slot,
     * pool and listener, or ends by calling the listener.
     */
    private synchronized void loadAd(boolean isGdt, int adLoaderCallbackId, AdConstants.AdPlot type, String adSlotId, final List<CpcResponse> preloadList, final OnPreloadListener listener) {
        SLog.d(logTag, type + ", slotId = " + adSlotId);
        // Reported once per request, including each chained follow-up.
        ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(type)).setSlotId(adSlotId));
        isPreloading = true;
        if (loader == null) {
            loader = new CpcAdLoader();
        }
        loader.loadAd(isGdt, adLoaderCallbackId, adSlotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int adLoaderCallbackId, CpcResponse response) {
                // With a null pool a success is a no-op: nothing is stored, counted or reported,
                // and the listener is not called.
                if (preloadList != null) {
                    failCount = 0;
                    preloadCount--;
                    response.adSlotId = adSlotId;
                    preloadList.add(response);
                    // Reaching the cap ends the chain even if preloadCount is still positive. The
                    // cap is feedPoolSize for VIDEO_FEED, SMALL_VIDEO_FEED and SMALL_VIDEO_DETAIL and
                    // detailPoolSize for every other type.
                    if (preloadList.size() >= (type == AdConstants.AdPlot.VIDEO_FEED || type == AdConstants.AdPlot.SMALL_VIDEO_FEED
                            || type == AdConstants.AdPlot.SMALL_VIDEO_DETAIL ? feedPoolSize : detailPoolSize)) {
                        preloadCount = 0;
                    }
                    ReportUtil.reportAdLoaded(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(type)).setSlotId(adSlotId).setTitle(response.iCliBundle.title));
                    SLog.d(logTag, "preloadAD success :" + response.requestId + " , type= " + type + ", id= " + adSlotId + " , mPreloadCount=" + preloadCount + ", title = " + response.iCliBundle.title);

                    // Cleared before deciding whether to chain, so during the delay a popAd may
                    // start its own refill.
                    isPreloading = false;
                    // Example: with 3 requested and 1 loaded the count is 2, so the same request
                    // repeats after retryDelayMs.
                    if (preloadCount > 0) {
                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        handler.postDelayed(() -> {
                            SLog.d(logTag, type + " preload next");
                            loadAd(isGdt, requestSeq++, type, adSlotId, preloadList, listener);
                        }, retryDelayMs);
                    } else if (listener != null) {
                        listener.onPreload(type);
                    }
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                SLog.d(logTag, "onLoadFailed:" + errorMsg);
                isPreloading = false;
                failCount++;
                // Two failures in a row, across any pools, stop the chain and tell the listener so
                // preloading moves on; until a success resets the counter, every later failure
                // takes this path at once.
                if (failCount >= 2) {
                    if (listener != null) {
                        listener.onPreload(type);
                    }
                } else {
                    // Only a failure below the limit is reported as a load failure; the failure
                    // that ends the chain is not.
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(type)).setSlotId(adSlotId).setErrorMsg(errorMsg));
                    // A retry needs a positive count; otherwise the request ends here without
                    // calling the listener.
                    if (preloadCount > 0) {
                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        handler.postDelayed(() -> {
                            loadAd(isGdt, requestSeq++, type, adSlotId, preloadList, listener);
                        }, retryDelayMs);
                    }
                }
            }
        });
    }

    /**
     * Video placements draw from their pools with isGdt true and small-video ones with false; any
     * other type returns null without touching a pool.
     */
    public CpcResponse popAd(final AdConstants.AdPlot type) {
        CpcResponse cpcResponse = null;
        switch (type) {
            case VIDEO_FEED:
                cpcResponse = takeFromPool(true, feedList, AdConstants.AdPlot.VIDEO_FEED);
                break;
            case VIDEO_DETAIL:
                cpcResponse = takeFromPool(true, detailList, AdConstants.AdPlot.VIDEO_DETAIL);
                break;
            case VIDEO_END_FEED:
                cpcResponse = takeFromPool(true, endFeedList, AdConstants.AdPlot.VIDEO_END_FEED);
                break;
            case VIDEO_END_DETAIL:
                cpcResponse = takeFromPool(true, endDetailList, AdConstants.AdPlot.VIDEO_END_DETAIL);
                break;
            case SMALL_VIDEO_FEED:
                cpcResponse = takeFromPool(false, smallFeedList, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                break;
            case SMALL_VIDEO_DETAIL:
                cpcResponse = takeFromPool(false, smallDetailList, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                break;
        }
        return cpcResponse;
    }

    private CpcResponse takeFromPool(final boolean isGdt, final List<CpcResponse> currentList, final AdConstants.AdPlot type) {
        CpcResponse response = null;
        if (currentList.size() > 0) {
            // entries without a usable bundle are dropped until a usable one is found
            Iterator<CpcResponse> iterator = currentList.iterator();
            while (iterator.hasNext()) {
                CpcResponse item = iterator.next();
                // Every visited entry is removed, the returned one included; example: [a without
                // tbundle, b, c] returns b and leaves [c].
                iterator.remove();
                SLog.d(logTag, type + " remove response:" + (item != null && item.iCliBundle != null ? item.iCliBundle.title : ""));
                if (item != null && item.iCliBundle != null && item.iCliBundle.tbundle != null) {
                    response = item;
                    break;
                }
            }
        }
        SLog.d(logTag, type.name() + " == " + (response != null && response.iCliBundle != null ? response.iCliBundle.title : ""));
        // The refill target comes from CpcAdUtil.getPoolSize, not from the caps the preload
        // methods check.
        int currentPoolSize = CpcAdUtil.getPoolSize(type);
        SLog.d(logTag, type.name() + " ， mIsPreloading = " + isPreloading);
        // Runs even when nothing was taken, so an empty pool asks for a refill; the count is the
        // shortfall, and no listener is passed, so the refill continues no chain.
        if (!isPreloading && currentList.size() < currentPoolSize) {
            String slotId = AdManager2.getInstance().getAdSlotId(type, 1);
            if (!TextUtils.isEmpty(slotId)) {
                preloadCount = currentPoolSize - currentList.size();
                SLog.d(logTag, type.name() + " ，preloadAD should preloadCount = " + preloadCount);
                loadAd(isGdt, requestSeq++, type, slotId, currentList, null);
            }
        }
        return response;
    }

    /**
     * Clears the factory, the loader and every pool, and removing the handler's callbacks drops
     * any pending follow-up load; the singleton stays and loads again lazily afterwards.
     */
    public void release() {
        if (CpcAdFactory.getInstance() != null) {
            CpcAdFactory.getInstance().release();
        }
        loader = null;
        feedList.clear();
        detailList.clear();
        smallFeedList.clear();
        smallDetailList.clear();
        endFeedList.clear();
        endDetailList.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * After VIDEO_FEED it preloads VIDEO_END_FEED, and after that VIDEO_DETAIL; the VIDEO_DETAIL
     * callback matches no case, which ends the chain.
     */
    private OnPreloadListener feedChainListener = new OnPreloadListener() {
        @Override
        public void onPreload(AdConstants.AdPlot type) {
            switch (type) {
                case VIDEO_FEED:
                    preloadVideoFeedEnd(feedChainListener);
                    break;
                case VIDEO_END_FEED:
                    preloadVideoDetail(feedChainListener);
                    break;
            }
        }
    };

    /**
     * Moves the small-video chain from SMALL_VIDEO_FEED to the small detail pool, which loads with
     * no listener.
     */
    private OnPreloadListener smallFeedListener = type -> {
        switch (type) {
            case SMALL_VIDEO_FEED:
                preloadSmallDetail();
                break;
        }
    };

    /**
     * Receives the type of the pool whose preload step finished: already full, no slot id, filled
     * up, or stopped after failures.
     */
    public interface OnPreloadListener {
        void onPreload(AdConstants.AdPlot type);
    }
}
