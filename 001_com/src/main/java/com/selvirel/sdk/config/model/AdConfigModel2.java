/*
 * Gson-mapped ad configuration that ColdStartModel reads from "ad_config". It holds a master
 * switch, one AdListModel2 per placement (splash, feeds, details, content and end ads), a version
 * string, a FeedAdAction, and pool-size, cache and close-time numbers. It has no setters, so
 * values come from the parsed JSON, and field initializers act as defaults for missing keys.
 * Integer switches are exposed as booleans by comparing them with 1.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class AdConfigModel2 {
    /**
     * Has no SerializedName, so Gson maps it from the key "enable"; isEnable is true only for 1.
     */
    private int enable;
    @SerializedName("splash_ad")
    private AdListModel2 splashAd;
    @SerializedName("video_feed_ad")
    private AdListModel2 videoFeedAd;
    @SerializedName("video_detail_ad")
    private AdListModel2 videoDetailAd;
    @SerializedName("small_video_feed_ad")
    private AdListModel2 smallVideoFeedAd;
    @SerializedName("small_video_detail_ad")
    private AdListModel2 smallVideoDetailAd;
    @SerializedName("video_feed_end_ad")
    private AdListModel2 videoFeedEndAd;
    @SerializedName("video_detail_end_ad")
    private AdListModel2 videoDetailEndAd;
    @SerializedName("small_video_content_ad")
    private AdListModel2 smallVideoContentAd;
    @SerializedName("ad_version")
    private String adVersion;
    @SerializedName("feed_ad_action")
    private FeedAdAction feedAdAction;
    @SerializedName("cache_valid_time")
    private int cacheValidTime = 0;//缓存有效时间，默认为0
    /**
     * The default pool size of 3 and end-ad close time of 5 apply only when their keys are
     * missing.
     */
    @SerializedName("max_ad_pool_size")
    private int maxAdPoolSize = 3;
    @SerializedName("end_ad_close_time")
    private int endAdCloseTime = 5;
    /**
     * 0 不替换  1 替换广告展示的是 cpc icon
     */
    @SerializedName("cpc_substitute")
    private int cpcSubstitute = 0;

    public boolean isEnable() {
        return enable == 1;
    }

    /**
     * Despite the get prefix, this returns a boolean that is true only when the raw value is 1.
     */
    public boolean getCpcSubstitute() {
        return cpcSubstitute == 1;
    }
    public int getEndAdCloseTime() {
        return endAdCloseTime;
    }

    /**
     * 缓存有效时间
     */
    public int getCacheValidTime() {
        return cacheValidTime;
    }

    public int getMaxAdPoolSize() {
        return maxAdPoolSize;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public AdListModel2 getVideoFeedAd() {
        return videoFeedAd;
    }

    public AdListModel2 getVideoDetailAd() {
        return videoDetailAd;
    }

    public AdListModel2 getSmallVideoFeedAd() {
        return smallVideoFeedAd;
    }

    public AdListModel2 getSmallVideoDetailAd() {
        return smallVideoDetailAd;
    }

    public AdListModel2 getVideoFeedEndAd() {
        return videoFeedEndAd;
    }

    public AdListModel2 getVideoDetailEndAd() {
        return videoDetailEndAd;
    }

    public AdListModel2 getSmallVideoContentAd() {
        return smallVideoContentAd;
    }

    public AdListModel2 getSplashAd() {
        return splashAd;
    }

    public FeedAdAction getFeedAdAction() {
        return feedAdAction;
    }
}
