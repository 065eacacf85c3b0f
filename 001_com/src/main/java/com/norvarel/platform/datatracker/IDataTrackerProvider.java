package com.norvarel.platform.datatracker;

import java.util.Map;

/**
 * What a product tells the data tracker: whether tracking is on, its product name and log topic,
 * where reports go, and how one upload is made.
 */
public interface IDataTrackerProvider {

    boolean isEnabled();

    String getProductName();

    String getLogTopic();

    String getExtraParams();

    long getMaxCacheSize();

    String getBackupUrl();

    String getReportUrl();

    String getRealtimeReportUrl();

    String getSignKey();

    IStrategy createStrategy();

    /**
     * Posts content (a JSON array of events) to url with the given query map and tells callback
     * the result.
     */
    void upload(String url, Map<String, String> map, String content, HttpRequestCallback callback);
}
