package com.selvirel.video.qkdcontent.video;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers where the last few long videos stopped, by content id, so that starting the same
 * video again (feed to detail, back to the feed, full screen) goes on from that position.
 * PlayerViewManager stores an entry when playback stops part way and drops it when the video ends.
 */
public class VideoCacheResolver {

    private static final int MAX_ENTRIES = 20;

    private final Map<String, VideoPlayerInfo> cache = new LinkedHashMap<String, VideoPlayerInfo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, VideoPlayerInfo> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private VideoCacheResolver() {
    }

    public static VideoCacheResolver getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized boolean hasCache(String contentId) {
        return !TextUtils.isEmpty(contentId) && cache.containsKey(contentId);
    }

    public synchronized VideoPlayerInfo getCachedInfo(String contentId) {
        return contentId == null ? null : cache.get(contentId);
    }

    /** Stores the info with its currentPosTime as the place to go on from. */
    synchronized void put(VideoPlayerInfo info) {
        if (info != null && !TextUtils.isEmpty(info.contentId)) {
            cache.put(info.contentId, info);
        }
    }

    synchronized void remove(String contentId) {
        if (contentId != null) {
            cache.remove(contentId);
        }
    }

    private static class Holder {
        private static final VideoCacheResolver INSTANCE = new VideoCacheResolver();
    }
}
