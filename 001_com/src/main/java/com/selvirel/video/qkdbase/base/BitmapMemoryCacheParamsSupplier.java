package com.selvirel.video.qkdbase.base;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap memory cache from the memory the system grants the app: a quarter of it (at most
 * 32 MB on small devices), 256 entries, no separate eviction queue.
 */
public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;

    private final ActivityManager activityManager;

    public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, getMaxCacheSize(),
                MAX_EVICTION_QUEUE_SIZE, MAX_CACHE_ENTRY_SIZE);
    }

    private int getMaxCacheSize() {
        int maxMemory = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        if (maxMemory < 64 * 1024 * 1024) {
            return Math.min(maxMemory / 4, 32 * 1024 * 1024);
        }
        return maxMemory / 4;
    }
}
