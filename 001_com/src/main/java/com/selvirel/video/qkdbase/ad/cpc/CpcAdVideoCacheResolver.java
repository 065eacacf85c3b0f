package com.selvirel.video.qkdbase.ad.cpc;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.CpcAdModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers where a CPC ad video stopped (its model with the progress), keyed by the video url,
 * so the next play of the same video goes on from there. It keeps the most recent videos only.
 */
public class CpcAdVideoCacheResolver {

    private static final int MAX_SIZE = 20;

    private final Map<String, CpcAdModel> cache = new LinkedHashMap<String, CpcAdModel>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CpcAdModel> eldest) {
            return size() > MAX_SIZE;
        }
    };

    private static class Holder {
        private static final CpcAdVideoCacheResolver INSTANCE = new CpcAdVideoCacheResolver();
    }

    public static CpcAdVideoCacheResolver getInstance() {
        return Holder.INSTANCE;
    }

    private CpcAdVideoCacheResolver() {
    }

    public synchronized boolean hasCache(String videoUrl) {
        return !TextUtils.isEmpty(videoUrl) && cache.containsKey(videoUrl);
    }

    public synchronized CpcAdModel getCache(String videoUrl) {
        return TextUtils.isEmpty(videoUrl) ? null : cache.get(videoUrl);
    }

    /**
     * A model without a video url is not kept.
     */
    public synchronized void putCache(CpcAdModel model) {
        if (model != null && !TextUtils.isEmpty(model.getAdVideoUrl())) {
            cache.put(model.getAdVideoUrl(), model);
        }
    }
}
