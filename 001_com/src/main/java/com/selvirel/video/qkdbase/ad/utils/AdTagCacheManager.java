/*
 * Keeps a list of timestamped tags, one per addCacheTag call, and removes the stale ones when
 * refreshCache runs; it holds only the tags, not the ads. Each method is synchronized on the
 * single instance, so adds, sweeps and clears do not interleave.
 */
package com.selvirel.video.qkdbase.ad.utils;

import com.renlenor.slog.SLog;
import com.selvirel.video.qkdbase.ad.AdConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers when each pooled ad (source and placement) was cached, and forgets the tags that are
 * older than the config's cache_valid_time (seconds; 0 keeps them) on every heartbeat.
 */
public class AdTagCacheManager {

    private static final String TAG = "AdTagCacheManager";

    private final List<CacheTag> tags = new ArrayList<>();
    private long cacheValidMillis;

    private static class Holder {
        private static final AdTagCacheManager INSTANCE = new AdTagCacheManager();
    }

    public static AdTagCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private AdTagCacheManager() {
    }

    public synchronized void setCacheValidTime(int seconds) {
        // Negative seconds count as 0; the long multiplier keeps large values from overflowing
        // int. Example: 30 gives 30000 ms.
        cacheValidMillis = Math.max(0, seconds) * 1000L;
    }

    public synchronized void addCacheTag(int adFrom, AdConstants.AdPlot plot) {
        // Duplicates are kept: the same source and placement added twice gives two tags with their
        // own times.
        tags.add(new CacheTag(adFrom, plot, System.currentTimeMillis()));
    }

    /**
     * Drops the tags whose cache time has run out.
     */
    public synchronized void refreshCache() {
        if (cacheValidMillis <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<CacheTag> iterator = tags.iterator();
        while (iterator.hasNext()) {
            CacheTag tag = iterator.next();
            // The test is strictly greater: with 30000 ms, a tag added at time 1000 survives a
            // sweep at 31000 and is removed at 31001.
            if (now - tag.time > cacheValidMillis) {
                SLog.d(TAG, "cache expired: from=" + tag.adFrom + " plot=" + tag.plot);
                iterator.remove();
            }
        }
    }

    public synchronized void clear() {
        tags.clear();
    }

    private static class CacheTag {
        final int adFrom;
        final AdConstants.AdPlot plot;
        final long time;

        CacheTag(int adFrom, AdConstants.AdPlot plot, long time) {
            this.adFrom = adFrom;
            this.plot = plot;
            this.time = time;
        }
    }
}
