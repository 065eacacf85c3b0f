/*
 * Holds the global configuration parsed by Gson, with each snake_case JSON key mapped onto a field
 * through @SerializedName. Many switches arrive as ints and are exposed as booleans that are true
 * only for 1, so 0, 2, or a missing key all read as off. The class has an implicit no-arg
 * constructor, so Gson keeps the field initializers, and those defaults apply when a key is
 * absent. Apart from the lazily filled CDN list, getters return the parsed values as they are.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.share.model.ShareBtnItem;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigModel {

    @SerializedName("wx_login_enable")
    private int wxLoginEnable;
    @SerializedName("share_way")
    private List<ShareBtnItem> shareWay;
    /**
     * 频道id
     */
    @SerializedName("index_content_type")
    private String indexContentType;
    @SerializedName("content_type_color")
    private ContentTypeColorModel contentTypeColor;
    /**
     * Kept as text with a default of "0". isMineAuth counts only the exact string "1" as true, so
     * an explicit JSON null also reads as false.
     */
    @SerializedName("mine_auth")
    private String mineAuth = "0";
    /**
     * 新用户展示小banner
     */
    @SerializedName("msg_tips_enable")
    private int isShowNewPersonBottomBanner;
    @SerializedName("navigation_bar")
    private NavigationBar navigationBar;
    @SerializedName("private_domains")
    private List<String> privateDomains;
    @SerializedName("dns_services")
    private List<String> dnsServices;
    @SerializedName("cdn_services")
    private List<CDNModel> cdnServices;

    @SerializedName("push_remind_recent")
    private int pushRemindRecent;

    @SerializedName("push_remind_long")
    private int pushRemindLong;

    @SerializedName("wemedia_rank_switch")
    private int wemediaRankSwitch;
    @SerializedName("wemedia_jump_switch")
    private int wemediaJumpSwitch;

    /**
     * cpc开关.
     */
    @SerializedName("cpc_switch")
    private int cpcSwitch;
    /**
     * 是否开启的原生视频  0:为关闭 1:为开启
     */
    @SerializedName("native_video_switch")
    private int isOpenNativeVideo;
    @SerializedName("https")
    private List<HttpsConfigModel> https;
    /**
     * The JSON key content_cache_time fills inBgRefreshTime; 60 * 60 = 3600 remains if the key is
     * absent.
     */
    @SerializedName("content_cache_time")
    private int inBgRefreshTime = 60 * 60;
    @SerializedName("channel_cache_time")
    private int channelCacheTime = 60 * 60;
    /**
     * The JSON key enable_cache is exposed both raw, through getChannelCacheEnable, and as a
     * boolean, through isChannelCacheEnable.
     */
    @SerializedName("enable_cache")
    private int channelCacheEnable;

    @SerializedName("client_pull_messages_enable")
    private int clientPullMessagesEnable;
    @SerializedName("client_pull_messages_interval")
    private int clientPullMessagesInterval;

    @SerializedName("show_ads_source_name")
    private ShowAdsSourceName showAdsSourceName;
    @SerializedName("search_tips")
    private String searchTips;

    @SerializedName("card_interval")
    private int cardInterval;

    @SerializedName("lock_screen_enable")
    private int lockScreenEnable;

    /**
     * Parsed as a JSON boolean, unlike the int switches around it.
     */
    @SerializedName("force_message_push")
    private boolean forceMessagePush;

    @SerializedName("preheat_webview")
    private WarmUpConfig warmUpConfig;

    @SerializedName("atlas_read_time")
    private int atlasReadTime = 12; // 图片停留时长
    /**
     * Stored as a string, so callers must parse it; Float.parseFloat accepts the trailing f in the
     * default "0.8f".
     */
    @SerializedName("atlas_read_percent")
    private String atlasReadPercent = "0.8f"; // 图集完成阅读比例

    @SerializedName("feed_style_group")
    private int feedStyle; // feed样式分组

    public int getWxLoginEnable() {
        return wxLoginEnable;
    }

    /**
     * Returns this so calls can be chained.
     */
    public GlobalConfigModel setWxLoginEnable(int wxLoginEnable) {
        this.wxLoginEnable = wxLoginEnable;
        return this;
    }

    public List<ShareBtnItem> getShareWay() {
        return shareWay;
    }

    public String getIndexContentType() {
        return indexContentType;
    }

    public ContentTypeColorModel getContentTypeColor() {
        return contentTypeColor;
    }

    public boolean isMineAuth() {
        return "1".equals(mineAuth);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Null when the key is absent; there is no empty-list fallback as in getCdnServices.
     */
    public List<String> getPrivateDomains() {
        return privateDomains;
    }

    public List<String> getDnsServices() {
        return dnsServices;
    }

    /**
     * Replaces a null list with a new empty ArrayList and stores it in the field. Callers
     * therefore never receive null, and anything they add stays in this object.
     */
    public List<CDNModel> getCdnServices() {
        if (cdnServices == null) {
            cdnServices = new ArrayList<>();
        }
        return cdnServices;
    }

    /**
     * True only when the parsed int is exactly 1.
     */
    public boolean getWemediaRankSwitch() {
        return wemediaRankSwitch == 1;
    }

    public boolean getWemediaJumpSwitch() {
        return wemediaJumpSwitch == 1;
    }

    public List<HttpsConfigModel> getHttps() {
        return https;
    }

    public int getPushRemindRecent() {
        return pushRemindRecent;
    }

    public int getPushRemindLong() {
        return pushRemindLong;
    }

    /**
     * Same field as getChannelCacheEnable, reduced to a boolean by comparing it with 1.
     */
    public boolean isChannelCacheEnable() {
        return channelCacheEnable == 1;
    }

    public boolean isClientPullMessagesEnable() {
        return clientPullMessagesEnable == 1;
    }

    public boolean isLockScreenEnable() {
        return lockScreenEnable == 1;
    }

    public boolean isForceMessagePush() {
        return forceMessagePush;
    }

    public String getMineAuth() {
        return mineAuth;
    }

    public int getIsShowNewPersonBottomBanner() {
        return isShowNewPersonBottomBanner;
    }

    public int getCpcSwitch() {
        return cpcSwitch;
    }

    public int getIsOpenNativeVideo() {
        return isOpenNativeVideo;
    }

    public int getInBgRefreshTime() {
        return inBgRefreshTime;
    }

    public int getChannelCacheTime() {
        return channelCacheTime;
    }

    public int getChannelCacheEnable() {
        return channelCacheEnable;
    }

    public ShowAdsSourceName getShowAdsSourceName() {
        return showAdsSourceName;
    }

    public String getSearchTips() {
        return searchTips;
    }

    public int getLockScreenEnable() {
        return lockScreenEnable;
    }

    public int getCardInterval() {
        return cardInterval;
    }

    public int getClientPullMessagesEnable() {
        return clientPullMessagesEnable;
    }

    public int getClientPullMessagesInterval() {
        return clientPullMessagesInterval;
    }

    public WarmUpConfig getWarmUpConfig() {
        return warmUpConfig;
    }

    public int getAtlasReadTime() {
        return atlasReadTime;
    }

    public String getAtlasReadPercent() {
        return atlasReadPercent;
    }

    public int getFeedStyle() {
        return feedStyle;
    }
}
