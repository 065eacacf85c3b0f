package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a video API request (lists, detail, album, recommendations, reports), posted by VideoApiImpl; type 8 is also posted locally when a video's favourite state changes.
 */
public class VideoEvent extends BaseNetworkEvent {

    /**
     * True when data is a kept earlier answer posted because the request itself failed.
     */
    private boolean cache;

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
