/*
 * Keeps a least-recently-used record of up to ten video URLs, each mapped to a state value; every
 * method ignores null or empty URLs, and isCached reports them as not cached.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;
import android.util.LruCache;

public class CacheVideoDownloader {

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    private static final int MAX_SIZE = 10;

    private LruCache<String, Integer> cache = new LruCache<>(MAX_SIZE);

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && cache.get(url) != null;
    }

    public void put(String url, int state) {
        if (!TextUtils.isEmpty(url)) {
            cache.put(url, state);
        }
    }

    public void remove(String url) {
        if (!TextUtils.isEmpty(url)) {
            cache.remove(url);
        }
    }

}
