/*
 * Gson-mapped ad configuration, marked deprecated, that groups a master switch, several
 * ADFeedModel blocks for feed, detail and end ads, a recommend list of ADItemModel entries and a
 * FeedAdAction. It has no setters, so every value comes from the parsed JSON or from a field
 * default. Integer flags become booleans by comparing them with 1.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class ADConfigModel {

    /**
     * Has no SerializedName, so Gson matches it by the field name "enable".
     */
    private int enable;
    @SerializedName("feed_ad")
    private ADFeedModel adFeed;
    @SerializedName("detail_recommend_ad")
    private List<ADItemModel> adDtailRecommend;
    @SerializedName("feed_ad_action")
    private FeedAdAction feedAdAction;
    @SerializedName("small_video_feed_ad")
    private ADFeedModel smallVideoAdFeed;
    @SerializedName("small_video_detail_ad")
    private ADFeedModel smallVideoAdDetail;
    @SerializedName("video_feed_end_ad")
    private ADFeedModel videoEndAdFeed;
    @SerializedName("video_detail_end_ad")
    private ADFeedModel videoEndAdDetail;
    /**
     * Defaults to 1, so isCpcIconShouldShow is true when the key is missing; any value other than
     * 1 hides the icon.
     */
    @SerializedName("cpc_icon_visibility")
    private int cpcIconVisibility = 1;

    public int getEnable() {
        return enable;
    }

    public List<ADItemModel> getAdDetailRecommend() {
        return adDtailRecommend;
    }

    public ADFeedModel getAdFeed() {
        return adFeed;
    }

    public boolean isEnable() {
        return enable == 1;
    }

    public FeedAdAction getFeedAdAction() {
        return feedAdAction;
    }

    public ADFeedModel getSmallVideoAdFeed() {
        return smallVideoAdFeed;
    }

    public ADFeedModel getSmallVideoAdDetail() {
        return smallVideoAdDetail;
    }

    public ADFeedModel getVideoEndAdFeed() {
        return videoEndAdFeed;
    }

    public ADFeedModel getVideoEndAdDetail() {
        return videoEndAdDetail;
    }

    public boolean isCpcIconShouldShow() {
        return cpcIconVisibility == 1;
    }
}
