/*
 * Serializable, Gson-mapped set of experiment and feature switches that ColdStartModel holds under
 * "ab_test_config". Most values are int flags, and field initializers supply the value used when a
 * key is missing, so a missing key and an explicit default look the same to callers. Accessors
 * either return the raw number or turn it into a boolean, and the test differs per flag: most
 * compare with 1, some use greater than 0, and the auto-refresh pair is true for 0. The
 * related-video insertion value comes in two versions, and the V2 value wins whenever it is
 * non-negative.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbTestConfig implements Serializable{
    public static final int ICON_ONLY = 0, TEXT_ONLY = 1, ICON_AND_TEXT = 2;
    public static final int SMALL_VIDEO_RED_DOT_1 = 1;
    /**
     * Named codes 0 to 3 for the value of getHideLayout; the getter returns whatever number was
     * sent, so values outside 0 to 3 reach callers unchanged.
     */
    public static final int HIDE_LAYOUT_NO_HIDE = 0, HIDE_LAYOUT_TAB_ONLY = 1, HIDE_LAYOUT_GAP_ONLY = 2, HIDE_LAYOUT_TAB_AND_GAP = 3;
    /**
     * String constants, spelled as they stand; getHobbyConfig returns the raw "user_tips" string
     * and does not compare it with them.
     */
    public static final String HOBBY_PERFER = "perfer", HOBBY_SEX = "sex";
    /**
     * 自动刷新时间间隔，>0 时开启自动刷新
     */
    @SerializedName("auto_refresh")
    private int autoRefresh;
    /**
     * Only 1 makes isFeedContinuePlay true; getContinuePlay returns the raw value.
     */
    @SerializedName("continue_play")
    private int continuePlay;
    @SerializedName("is_close_notify_restart_app")
    private int isCloseNotifyRestartApp;
    @SerializedName("feed_refresh_cache")
    private int feedRefreshCache;
    /**
     * 小视频红点
     */
    @SerializedName("small_video_red_dot")
    private int smallVideoRedDot;
    /**
     * 直播红点时间间隔
     */
    @SerializedName("live_red_dot_time_interval")
    private int liveRedDotTimeInterval;
    /**
     * Read from the "live_guide" key; liveGuideValid() is true only when the value is 1, so the
     * default 0 gives false.
     */
    @SerializedName("live_guide")
    private int liveGuideValid;
    /**
     * 只展示微信广告
     */
    @SerializedName("feed_only_wechat")
    private int feedOnlyWechat = 1;
    /**
     * 视频自动播放开关
     */
    @SerializedName("auto_play")
    int videoAutoPlay = 0;
    /**
     * 视频自动播放开关（V2）
     */
    @SerializedName("auto_play_v2")
    int videoAutoPlayV2 = 0;
    /**
     * 锁屏后自动播放
     */
    @SerializedName("auto_play_after_lock")
    int autoPlayAfterLock = 0;
    /**
     * 是否启用详情页实验
     */
    @SerializedName("insert_related_video")
    private int insertRelatedVideo = -1;
    /**
     * 详情页实验（V2）
     */
    @SerializedName("insert_related_video_v2")
    private int insertRelatedVideoV2 = -1;
    /**
     * 小视频页是否开启自动播放开关
     */
    @SerializedName("small_auto_play")
    private int smallAutoPlay = 0;

    /**
     * Defaults to 1 when "small_auto_play_limit" is absent.
     */
    @SerializedName("small_auto_play_limit")
    private int smallAutoPlayLimit = 1;
    @SerializedName("lock_screen_feed")
    private int lockScreenFeed = 0;
    /**
     * 文章评论样式 0：不展示 1:极简版 2：带头像
     */
    @SerializedName("feed_comment_style")
    private int feedCommentStyle;
    /**
     * Raw string from the "user_tips" key, and null when the key is absent because the field has
     * no initializer. It is separate from the HobbyModel that ColdStartModel reads from
     * "tips_config".
     */
    @SerializedName("user_tips")
    private String hobbyConfig;
    /**
     * 是否显示首页红点
     */
    @SerializedName("home_red_dot")
    private int homeRedDot = 0;
    /**
     * 底部bar隐藏
     */
    @SerializedName("hide_layout")
    private int hideLayout = 0;
    /**
     * 是否显示语音相关功能 0: 不显示 1: 显示
     */
    @SerializedName("is_speech")
    private int isSpeech = 0;

    /**
     * Nested object from "lock_screen_time"; it has no default, so getLockScreenConfig returns
     * null when the key is missing.
     */
    @SerializedName("lock_screen_time")
    private LockScreenConfig lockScreenConfig;

    /**
     * 是否支持连续跳过分享
     */
    @SerializedName("is_continue_skip_share")
    private int isContinueSkipShare = 1;
    /**
     * 维护模式，0 为关闭
     */
    @SerializedName("app_maintenance_mode")
    private int appMaintenanceMode = 0;

    /**
     * 是否开启浮窗相关 0:不开启
     */
    @SerializedName("is_float_window_tip")
    private int isFloatWindowTip = 0;

    @SerializedName("continue_permissions")
    private String continuePermissions = "";

    /**
     * Both auto-refresh flags default to 0, and their boolean accessors are true for 0, so a
     * missing key means true.
     */
    @SerializedName("auto_refresh_type")
    private int autoRefreshType = 0;
    @SerializedName("auto_refresh_ad")
    private int autoRefreshAd = 0;
    @SerializedName("is_show_float_with_refresh")
    private int isShowFloatWithRefresh = 0;

    /**
     * Kept as a string with the default "0"; it is not parsed to a number here.
     */
    @SerializedName("app_icon")
    private String appIcon = "0";
    @SerializedName("is_use_old_app_icon_config")
    private int isUseOldAppIconConfig = 0;
    @SerializedName("app_icon_change_period")
    private int appIconChangePeriod = 1;
    /**
     * 内部增量
     */
    @SerializedName("is_inside_increment_on")
    private int isInsideIncrementOn = 0;
    /**
     * 闪屏页面是否清理内存
     */
    @SerializedName("is_clean_memory_splash")
    private int isCleanMemorySplash = 0;
    /**
     * 是否显示悬浮窗通知
     */
    @SerializedName("is_float_notify_enable")
    private int isFloatNotifyEnable = 0;
    /**
     * Defaults to 1 when absent, as is4gFake below does.
     */
    @SerializedName("is_4g_preload")
    private int is4gPreload = 1;
    @SerializedName("is_4g_fake")
    private int is4gFake = 1;
    /**
     * 是否进行青少年模式
     */
    @SerializedName("junior_mode")
    private int juniorMode = 0;
    /**
     * 是否开启锁屏动画
     */
    @SerializedName("is_lock_screen_anim_on")
    private int isLockScreenAnimOn = 1;
    /**
     * Has no initializer, so it is 0 when "is_gif_image_on" is absent.
     */
    @SerializedName("is_gif_image_on")
    private int isGifImageOn;

    /**
     * Returns the raw flag, which is 1 when the key is missing.
     */
    public int getIsLockScreenAnimOn() {
        return isLockScreenAnimOn;
    }

    @SerializedName("is_lock_alert_on")
    private int isLockAlertOn = 0;
    /**
     * Has no initializer, so it is 0 when the key is missing.
     */
    @SerializedName("is_tracker_use_cache")
    private int isTrackerUseCache;

    /**
     * 锁屏弹文案 0：不展示 1：展示
     */
    public int getIsLockAlertOn() {
        return isLockAlertOn;
    }

    /**
     * 展示浮窗时是否继续刷新
     */
    public int getIsShowFloatWithRefresh() {
        return isShowFloatWithRefresh;
    }

    public void setIsShowFloatWithRefresh(int isShowFloatWithRefresh) {
        this.isShowFloatWithRefresh = isShowFloatWithRefresh;
    }

    public int getIsGifImageOn() {
        return isGifImageOn;
    }

    public int getIsTrackerUseCache() {
        return isTrackerUseCache;
    }

    /**
     * 底部导航隐藏方式
     */
    public int getHideLayout() {
        return hideLayout;
    }
    public void setHideLayout(int hideLayout) {
        this.hideLayout = hideLayout;
    }

    /**
     * 是否只显示微信信息流
     */
    public int getFeedOnlyWechat() {
        return feedOnlyWechat;
    }

    public void setFeedOnlyWechat(int feedOnlyWechat) {
        this.feedOnlyWechat = feedOnlyWechat;
    }

    /**
     * 是否只显示微信信息流
     */
    public boolean isFeedOnlyWechat() {
        // True only for 1; with the default of 1 this is true unless the server sends another
        // value.
        return this.feedOnlyWechat == 1;
    }

    /**
     * 列表继续播放配置
     */
    public int getContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(int continuePlay) {
        this.continuePlay = continuePlay;
    }

    /**
     * 是否配置了列表继续播放
     */
    public boolean isFeedContinuePlay() {
        return this.continuePlay == 1;
    }

    public int getFeedRefreshCache() {
        return feedRefreshCache;
    }

    public void setFeedRefreshCache(int feedRefreshCache) {
        this.feedRefreshCache = feedRefreshCache;
    }

    public int getSmallVideoRedDot() {
        return smallVideoRedDot;
    }

    public boolean liveGuideValid() {
        return this.liveGuideValid == 1;
    }

    public int getLiveRedDotTimeInterval() {
        return liveRedDotTimeInterval;
    }

    public int getAutoRefreshTimeInterval() {
        return this.autoRefresh;
    }

    /**
     * Any positive interval turns auto refresh on; 0, the default, and negative values turn it
     * off.
     */
    public boolean isAutoRefresh() {
        return this.autoRefresh > 0;
    }

    public int getVideoAutoPlay() {
        return videoAutoPlay;
    }

    public void setVideoAutoPlay(int videoAutoPlay) {
        this.videoAutoPlay = videoAutoPlay;
    }

    public int getLockScreenFeed() {
        return lockScreenFeed;
    }

    public void setLockScreenFeed(int lockScreenFeed) {
        this.lockScreenFeed = lockScreenFeed;
    }

    /**
     * 评论样式，1、2 原样返回，其余返回 0
     */
    public int getCommentStyle() {
        // Values other than 1 and 2 collapse to 0; for example, 5 and -1 both return 0, as does
        // the default 0.
        switch (feedCommentStyle) {
            case 0:
            default:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
    }

    public int getAutoPlayAfterLock() {
        return autoPlayAfterLock;
    }

    public int getInsertRelatedVideo() {
        // Uses the V2 value whenever it is 0 or more, and otherwise falls back to V1. Example: V2
        // = -1 and V1 = 2 gives 2; V2 = 0 and V1 = 3 gives 0. With both at their default of -1 the
        // result is -1.
        return insertRelatedVideoV2 >= 0 ? insertRelatedVideoV2 : insertRelatedVideo;
    }

    /**
     * False only when both values are negative, as with the defaults of -1; in that case
     * getInsertRelatedVideo returns the negative V1 value.
     */
    public boolean isInsertUsable() {
        return insertRelatedVideoV2 >= 0 || insertRelatedVideo >= 0;
    }

    /**
     * Tells which value getInsertRelatedVideo picked: true means the V2 value.
     */
    public boolean isInsertV2Type() {
        return insertRelatedVideoV2 >= 0;
    }

    public int getVideoAutoPlayV2() {
        return videoAutoPlayV2;
    }

    public void setVideoAutoPlayV2(int videoAutoPlayV2) {
        this.videoAutoPlayV2 = videoAutoPlayV2;
    }

    /**
     * 小视频页是否开启自动播放开关
     */
    public int getSmallAutoPlay() {
        return smallAutoPlay;
    }

    public void setSmallAutoPlay(int smallAutoPlay) {
        this.smallAutoPlay = smallAutoPlay;
    }

    public String getHobbyConfig() {
        return hobbyConfig;
    }

    public boolean isHomeRedDot() {
        return homeRedDot == 1;
    }

    /**
     * 是否显示语音相关功能
     */
    public boolean isShowSpeech() {
        // True only for 1; the default 0 and every other value give false.
        if (isSpeech == 1) {
            return true;
        }
        return false;
    }

    public LockScreenConfig getLockScreenConfig() {
        return lockScreenConfig;
    }

    /**
     * Defaults to 1, so this is true when the key is missing.
     */
    public boolean isContinueSkipShare() {
        return isContinueSkipShare == 1;
    }

    public int getSmallAutoPlayLimit() {
        return smallAutoPlayLimit;
    }

    public int getIsCloseNotifyRestartApp() {
        return isCloseNotifyRestartApp;
    }

    public int getAppMaintenanceMode() {
        return appMaintenanceMode;
    }

    /**
     * Defaults to an empty string rather than null when the key is missing.
     */
    public String getContinuePermissions() {
        return continuePermissions;
    }

    public void setContinuePermissions(String continuePermissions) {
        this.continuePermissions = continuePermissions;
    }

    public int getIsFloatWindowTip() {
        return isFloatWindowTip;
    }

    public void setIsFloatWindowTip(int isFloatWindowTip) {
        this.isFloatWindowTip = isFloatWindowTip;
    }

    /**
     * 悬浮窗相关功能入口
     */
    public boolean isShowFloatWindow() {
        // True for any positive value, while isShowFloatWindowTip needs exactly 1; a value of 2
        // makes this true and the tip check false.
        return isFloatWindowTip > 0;
    }

    /**
     * 悬浮窗功能
     */
    public boolean isShowFloatWindowTip() { return isFloatWindowTip == 1; }

    public String getAppIcon() {
        return appIcon;
    }

    /**
     * Inverted test: true for the default 0 and false for any other value.
     */
    public boolean isAutoRefreshNewUser() {
        return autoRefreshType == 0;
    }
    /**
     * Same inverted test as isAutoRefreshNewUser, applied to auto_refresh_ad.
     */
    public boolean isAutoRefreshRemoveAd() {
        return autoRefreshAd == 0;
    }

    public int getIsInsideIncrementOn() {
        return isInsideIncrementOn;
    }

    public void setIsInsideIncrementOn(int isInsideIncrementOn) {
        this.isInsideIncrementOn = isInsideIncrementOn;
    }

    public int getIsCleanMemorySplash() {
        return isCleanMemorySplash;
    }

    public void setIsCleanMemorySplash(int isCleanMemorySplash) {
        this.isCleanMemorySplash = isCleanMemorySplash;
    }

    public int getIsFloatNotifyEnable() {
        return isFloatNotifyEnable;
    }

    public int getIs4gPreload() {
        return is4gPreload;
    }

    public int getIs4gFake() {
        return is4gFake;
    }

    public int getIsUseOldAppIconConfig() {
        return isUseOldAppIconConfig;
    }

    public int getAppIconChangePeriod() {
        return appIconChangePeriod;
    }

    public int getJuniorMode() {
        return juniorMode;
    }
}
