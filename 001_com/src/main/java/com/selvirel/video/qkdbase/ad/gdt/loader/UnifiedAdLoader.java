/*
 * Keeps, for each placement, a first-in-first-out list of GDT native ads, each tagged with the
 * slot id it was requested for. The fill calls, the listener loads and the cache reads all share
 * this store under one lock on the pools map. The init methods load with no listener, so every ad
 * of the answer goes to the pool. The getCached methods only read the pool and never start a
 * request. The needInit checks let a caller skip a fill while its placement still holds ads.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.renlenor.slog.SLog;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/**
 * Loads GDT native (unified) ads per placement and keeps a small pool of the loaded ones. A load
 * answers its listener with the first ad of the answer (null when there is none) and pools the
 * rest; init* fills a placement's pool, getCached* takes the oldest pooled ad of the slot.
 */
public class UnifiedAdLoader {

    private static final String TAG = "UnifiedAdLoader";
    /** The app id every GDT native ad request carries. */
    private static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    /**
     * Ads asked for per request; with a listener one goes to it and at most two more can be
     * pooled.
     */
    private static final int LOAD_COUNT = 3;
    /**
     * Cap of each placement's pool; ads beyond it in an answer are dropped, not queued. Example: a
     * pool holding 2 that gets three ads from an init keeps one and drops two.
     */
    private static final int MAX_POOL_SIZE = 3;

    /**
     * EnumMap keyed by placement; its lists are made on demand by poolOf, and each read or change
     * of a list is done while holding this map's monitor.
     */
    private final Map<AdConstants.AdPlot, LinkedList<PooledAd>> pools = new EnumMap<>(AdConstants.AdPlot.class);

    private static class Holder {
        private static final UnifiedAdLoader INSTANCE = new UnifiedAdLoader();
    }

    public static UnifiedAdLoader getInstance() {
        return Holder.INSTANCE;
    }

    private UnifiedAdLoader() {
    }

    //region ======== init: fill a placement's pool ========

    public void initVideoDetail(String slotId) {
        load(AdConstants.AdPlot.VIDEO_DETAIL, slotId, false, null);
    }

    public void initSmallVideoDetail(String slotId) {
        load(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId, false, null);
    }

    /**
     * True only when the feed-end pool holds no ad at all, whatever slot ids its ads belong to.
     */
    public boolean needInitVideoFeedEnd() {
        return poolOf(AdConstants.AdPlot.VIDEO_END_FEED).isEmpty();
    }

    public void initVideoFeedEnd(String slotId) {
        load(AdConstants.AdPlot.VIDEO_END_FEED, slotId, false, null);
    }

    public boolean needInitVideoDetailEnd() {
        return poolOf(AdConstants.AdPlot.VIDEO_END_DETAIL).isEmpty();
    }

    public void initVideoDetailEnd(String slotId) {
        load(AdConstants.AdPlot.VIDEO_END_DETAIL, slotId, false, null);
    }

    public void initSmallVideoContent(String slotId) {
        load(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, slotId, false, null);
    }

    /**
     * Drops the pooled ads of a placement that can no longer be shown, before it loads again.
     */
    public void preload(AdConstants.AdPlot plot) {
        // Removing through the iterator under the lock drops invalid ads while walking the list;
        // nothing new is requested here.
        synchronized (pools) {
            Iterator<PooledAd> iterator = poolOf(plot).iterator();
            while (iterator.hasNext()) {
                if (!GdtAdUtil.isAdContentValid(iterator.next().ad)) {
                    iterator.remove();
                }
            }
        }
    }

    //endregion

    //region ======== loads ========

    public void loadVideoFeedAd(String slotId, GdtAdManager.OnUnifiedLoadListener listener) {
        // Feed loads never use the pool, so each call makes a request even when ads are pooled for
        // this placement.
        load(AdConstants.AdPlot.VIDEO_FEED, slotId, false, listener);
    }

    public void loadVideoDetailAd(String slotId, boolean useCache, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.VIDEO_DETAIL, slotId, useCache, listener);
    }

    public void loadSmallVideoFeedAd(String slotId, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.SMALL_VIDEO_FEED, slotId, false, listener);
    }

    public void loadSmallVideoDetailAd(String slotId, boolean useCache, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId, useCache, listener);
    }

    public void loadVideoEndFeedAd(String slotId, boolean useCache, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.VIDEO_END_FEED, slotId, useCache, listener);
    }

    public void loadVideoEndDetailAd(String slotId, boolean useCache, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.VIDEO_END_DETAIL, slotId, useCache, listener);
    }

    public void loadSmallVideoContentAd(String slotId, GdtAdManager.OnUnifiedLoadListener listener) {
        load(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, slotId, false, listener);
    }

    //endregion

    //region ======== cache reads ========

    public NativeUnifiedADData getCachedVideoFeedAd(String slotId) {
        // Pooled feed ads come only from the extra ads of earlier loadVideoFeedAd answers, as this
        // placement has no init method.
        return poll(AdConstants.AdPlot.VIDEO_FEED, slotId);
    }

    public NativeUnifiedADData getCachedVideoDetailAd(String slotId) {
        return poll(AdConstants.AdPlot.VIDEO_DETAIL, slotId);
    }

    public NativeUnifiedADData getCachedSmallVideoFeedAd(String slotId) {
        return poll(AdConstants.AdPlot.SMALL_VIDEO_FEED, slotId);
    }

    public NativeUnifiedADData getCachedSmallVideoDetailAd(String slotId) {
        return poll(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, slotId);
    }

    public NativeUnifiedADData getCachedVideoEndFeedAd(String slotId) {
        return poll(AdConstants.AdPlot.VIDEO_END_FEED, slotId);
    }

    public NativeUnifiedADData getCachedVideoEndDetailAd(String slotId) {
        return poll(AdConstants.AdPlot.VIDEO_END_DETAIL, slotId);
    }

    public NativeUnifiedADData getCachedSmallVideoContentAd(String slotId) {
        return poll(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, slotId);
    }

    //endregion

    /**
     * With useCache a pooled ad of the slot answers at once; otherwise LOAD_COUNT ads are asked
     * for. A missing slot id answers null.
     */
    private void load(final AdConstants.AdPlot plot, final String slotId, boolean useCache,
                      final GdtAdManager.OnUnifiedLoadListener listener) {
        // An empty slot id is answered with null at once, before any pool or SDK access, so the
        // listener runs inside the caller's own call.
        if (TextUtils.isEmpty(slotId)) {
            if (listener != null) {
                listener.onUnifiedAdLoaded(plot, null);
            }
            return;
        }
        if (useCache) {
            // poll matches the slot id, so ads pooled for another slot of the same placement are
            // not used here.
            NativeUnifiedADData cached = poll(plot, slotId);
            if (cached != null) {
                if (listener != null) {
                    listener.onUnifiedAdLoaded(plot, cached);
                }
                return;
            }
        }
        // The request object is not kept; its callback captures plot, slotId and listener, which
        // decide where the answer goes.
        new NativeUnifiedAD(ContextUtil.getContext(), GDT_APP_ID, slotId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                // Copying the SDK's list lets the first ad be removed without changing the SDK's
                // own list; a null list counts as empty.
                List<NativeUnifiedADData> loaded = ads != null ? new ArrayList<>(ads) : new ArrayList<>();
                NativeUnifiedADData first = null;
                // Only a caller with a listener takes the first ad; an init call pools them all.
                // Example: three ads for a listener with an empty pool give one to the listener
                // and pool two.
                if (listener != null && !loaded.isEmpty()) {
                    first = loaded.remove(0);
                }
                synchronized (pools) {
                    LinkedList<PooledAd> pool = poolOf(plot);
                    for (NativeUnifiedADData ad : loaded) {
                        // Stops at the cap instead of evicting, so the ads already pooled are kept
                        // over newer ones.
                        if (pool.size() >= MAX_POOL_SIZE) {
                            break;
                        }
                        pool.add(new PooledAd(slotId, ad));
                    }
                }
                // The listener runs after the lock is released, and gets null when the answer was
                // empty.
                if (listener != null) {
                    listener.onUnifiedAdLoaded(plot, first);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // Logs the SDK's error code and message; with a null error only the placement is
                // logged.
                SLog.d(TAG, plot + " no ad: " + (error != null ? error.getErrorCode() + " " + error.getErrorMsg() : ""));
                if (listener != null) {
                    listener.onUnifiedAdLoaded(plot, null);
                }
            }
        }).loadData(LOAD_COUNT);
    }

    /**
     * Takes the oldest pooled ad loaded for the slot.
     */
    private NativeUnifiedADData poll(AdConstants.AdPlot plot, String slotId) {
        // An empty slot id can never match, so it answers null without taking the lock.
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        synchronized (pools) {
            // Walks from the head, where the earliest added ads sit, so the first match is the
            // oldest for this slot; ads of other slots stay in place.
            Iterator<PooledAd> iterator = poolOf(plot).iterator();
            while (iterator.hasNext()) {
                PooledAd pooled = iterator.next();
                if (slotId.equals(pooled.slotId)) {
                    iterator.remove();
                    return pooled.ad;
                }
            }
        }
        return null;
    }

    private LinkedList<PooledAd> poolOf(AdConstants.AdPlot plot) {
        // Creating the list under the lock keeps two callers from putting different lists for one
        // placement; callers that already hold the lock take it again, which Java's reentrant
        // monitors allow.
        synchronized (pools) {
            LinkedList<PooledAd> pool = pools.get(plot);
            if (pool == null) {
                pool = new LinkedList<>();
                pools.put(plot, pool);
            }
            return pool;
        }
    }

    /**
     * Pairs an ad with the slot id it was loaded for, since one placement's pool can hold ads of
     * several slots.
     */
    private static class PooledAd {
        final String slotId;
        final NativeUnifiedADData ad;

        PooledAd(String slotId, NativeUnifiedADData ad) {
            this.slotId = slotId;
            this.ad = ad;
        }
    }
}
