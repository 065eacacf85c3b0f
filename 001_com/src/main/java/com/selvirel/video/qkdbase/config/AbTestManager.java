/*
 * Holds the one A/B test configuration that feature code reads through typed getters. The
 * constructor first loads a config cached under key_config_ab_test_config by an earlier setConfig.
 * If nothing is cached, initConfig parses a built-in JSON string, and if that also fails it
 * creates an empty AbTestConfig, so the field holds an object once construction ends. setConfig
 * swaps the field and writes the new object back to the same cache key, so the next process start
 * picks it up in the constructor. Each getter has its own fallback for a null config, and these
 * differ by flag (0, -1, 1, 3, "0", true or false).
 */
package com.selvirel.video.qkdbase.config;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.cache.SimpleCache;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.util.ContextUtil;

/**
 * Usually reached through getInstance, but the constructor is public, so another instance would
 * read and write the same cache key independently.
 */
public class AbTestManager {

    private static AbTestManager instance;
    /**
     * volatile so that a config swapped in by setConfig on one thread is visible to getters on
     * other threads without locking.
     */
    private volatile AbTestConfig mAbTestConfig;

    public AbTestManager() {
        SimpleCache aCache = SimpleCache.get(ContextUtil.getContext());
        try {
            // A failed read or cast is only logged, which leaves the field null so initConfig can
            // supply a fallback.
            mAbTestConfig = (AbTestConfig) aCache.getAsObject("key_config_ab_test_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initConfig();
        Log.e("--showme", "AbTestManager init");
    }

    /**
     * Two fallbacks run in order. The built-in JSON is parsed only when nothing was cached. A
     * plain AbTestConfig is then created if parsing threw or produced null.
     */
    private void initConfig() {
        try {
            if (mAbTestConfig == null) {
                mAbTestConfig = JsonUtil.fromJson(getDefaultConfigJson(), AbTestConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAbTestConfig == null) {
            mAbTestConfig = new AbTestConfig();
        }
    }

    /**
     * Created lazily on first call. The second null check inside the lock stops two threads that
     * both passed the first check from building two instances.
     */
    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is ignored, so the previous in-memory and cached values stay in effect.
     * ColdStartManager.saveConfig relies on this when the model it saves has no A/B block.
     */
    public void setConfig(AbTestConfig config) {
        if (config != null) {
            this.mAbTestConfig = config;
            SimpleCache aCache = SimpleCache.get(ContextUtil.getContext());
            aCache.put("key_config_ab_test_config", config);
        }
    }

    public AbTestConfig getConfig() {
        return mAbTestConfig;
    }

    public int getLockScreenFeed() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getLockScreenFeed();
    }

    public int getFeedRefreshCache() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getFeedRefreshCache();
    }

    public boolean isPositive(int source) {
        return source > 0;
    }

    /**
     * Zero or a negative value means feed caching is off. This matches
     * ColdStartManager.onColdStartSuccess, which deletes the cached video list when the server
     * sends 0.
     */
    public boolean isFeedRefreshCacheEnabled() {
        return getFeedRefreshCacheSetting() > 0;
    }

    /**
     * Converts the server's minute value into the seconds lifetime that SimpleCache.put takes, for
     * example 5 becomes 300. Inputs above 35791394 overflow int.
     */
    public int minutesToSeconds(int minutes) {
        return minutes * 60;
    }

    /**
     * ColdStartManager compares this current value with a newly received one to decide whether the
     * cached list must be stored again with a new lifetime.
     */
    public int getFeedRefreshCacheSetting() {
        return getFeedRefreshCache();
    }

    /**
     * Used only when nothing was cached. It sets only feed_only_wechat, and every other field
     * keeps the AbTestConfig default.
     */
    private String getDefaultConfigJson() {
        return "{\"feed_only_wechat\": 1}";
    }

    public boolean isLiveGuideValid() {
        return mAbTestConfig == null ? false : mAbTestConfig.liveGuideValid();
    }

    public int getLiveRedDotTimeInterval() {
        return mAbTestConfig == null ? -1 : mAbTestConfig.getLiveRedDotTimeInterval();
    }

    public boolean isVideoAutoPlayEnabled() {
        // Treated as enabled when there is no config. Otherwise only the value 1 enables it, so 0
        // or 2 both disable it.
        return mAbTestConfig == null || mAbTestConfig.getVideoAutoPlayV2() == 1;
    }

    public boolean isInsertUsable() {
        return mAbTestConfig == null ? false : mAbTestConfig.isInsertUsable();
    }

    public int getInsertRelatedVideo(){
        return mAbTestConfig == null ? -1 : mAbTestConfig.getInsertRelatedVideo();
    }

    public boolean isSmallAutoPlayEnabled() {
        return mAbTestConfig != null ? mAbTestConfig.getSmallAutoPlay() == 1 : false;
    }

    public int getSmallAutoPlayLimit(){
        // Falls back to 1, not 0. ColdStartManager copies the configured value into the stored
        // daily limit for small auto play.
        return mAbTestConfig == null ? 1 : mAbTestConfig.getSmallAutoPlayLimit();
    }

    public boolean isHideLayoutModeOne(int hideLayout) {
        // hideLayout acts as two flags: 1 is mode one, 2 is mode two, and 3 turns on both.
        return hideLayout == 1 || hideLayout == 3;
    }

    /**
     * 隐藏布局
     * @return true 隐藏
     */
    public boolean isHideLayoutActive() {
        // Worked values: 1 or 3 gives true, while 0 or 2 gives false.
        return mAbTestConfig != null && (getHideLayout() == 1 || getHideLayout() == 3);
    }

    public int getHideLayout() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getHideLayout();
    }

    public boolean isHideLayoutModeTwo(int hideLayout) {
        return hideLayout == 2 || hideLayout == 3;
    }

    /**
     * 判断视频项底部的间隙是否应该隐藏
     */
    public boolean isVideoGapShouldHide() {
        if (mAbTestConfig == null) {
            Log.e("--showme", "isVideoGapShouleHide mAbTestConfig == null");
            return false;
        }
        // Worked values: 2 or 3 hides the gap, while 1 hides the layout (see isHideLayoutActive)
        // but keeps the gap.
        return getHideLayout() == 2 || getHideLayout() == 3;
    }

    /**
     * 是否运行爱好匹配
     * @return true 运行
     */
    public boolean isHobbyMatch() {
        if (mAbTestConfig != null) {
            String config = mAbTestConfig.getHobbyConfig();
            // Only the exact strings sex and perfer enable matching. Any other value, including
            // empty or null, disables it.
            return !TextUtils.isEmpty(config) && (TextUtils.equals(config, "sex") || TextUtils.equals(config, "perfer"));
        } else {
            return false;
        }
    }

    /**
     * 爱好匹配的标签内容配置
     * @return 标签内容配置
     */
    public String getHobbyConfig() {
        return mAbTestConfig == null ? null : mAbTestConfig.getHobbyConfig();
    }

    /**
     * 获取打点方法
     */
    public int getTrackerUseCache() {
        // Returns the raw int. ColdStartManager also copies this value into preferences under
        // key_is_use_tracker_cache.
        return mAbTestConfig == null ? 0 : mAbTestConfig.getIsTrackerUseCache();
    }

    public boolean isShowSpeech() {
        return mAbTestConfig == null ? false : mAbTestConfig.isShowSpeech();
    }

    public boolean isContinueSkipShare() {
        // Unlike most boolean getters here, this one reports true when there is no config.
        return mAbTestConfig == null ? true : mAbTestConfig.isContinueSkipShare();
    }

    public int getAppMaintenanceMode() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getAppMaintenanceMode();
    }

    public String getContinuePermissions() {
        return mAbTestConfig == null ? null : mAbTestConfig.getContinuePermissions();
    }

    public boolean isShowFloatWindow() {
        return mAbTestConfig == null ? false : mAbTestConfig.isShowFloatWindow();
    }

    public boolean isShowFloatWindowTip() {
        return mAbTestConfig == null ? false : mAbTestConfig.isShowFloatWindowTip();
    }

    public boolean isLockAlertOn() {
        return mAbTestConfig != null ? mAbTestConfig.getIsLockAlertOn() == 1 : false;
    }

    public boolean isLockAlertOff() {
        // This is not the negation of isLockAlertOn. With no config, or with a value other than 0
        // or 1 (for example 2), both methods return false.
        return mAbTestConfig != null && mAbTestConfig.getIsLockAlertOn() == 0;
    }

    public boolean isHomeRedDot() {
        return mAbTestConfig == null ? false : mAbTestConfig.isHomeRedDot();
    }

    public boolean isAutoRefresh() {
        return mAbTestConfig == null ? false : mAbTestConfig.isAutoRefresh();
    }

    public boolean isAutoRefreshNewUser() {
        // Both new-user auto refresh and ad removal default to true without a config. The interval
        // defaults to 3.
        return mAbTestConfig == null ? true : mAbTestConfig.isAutoRefreshNewUser();
    }

    public boolean isAutoRefreshRemoveAd() {
        return mAbTestConfig == null ? true : mAbTestConfig.isAutoRefreshRemoveAd();
    }

    public int getAutoRefreshTimeInterval() {
        return mAbTestConfig == null ? 3 : mAbTestConfig.getAutoRefreshTimeInterval();
    }

    public int getAutoPlayAfterLock() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getAutoPlayAfterLock();
    }

    /**
     * gif图是否展示在列表
     *
     * @return true: 展示 False:关闭
     */
    public boolean isGifImageOn() {
        return mAbTestConfig != null ? mAbTestConfig.getIsGifImageOn() == 1 : false;
    }

    /**
     * 通知消息关闭app后是强制启动app，还是启动之前的activity
     */
    public boolean isCloseNotifyRestartApp(){
        return mAbTestConfig != null ? mAbTestConfig.getIsCloseNotifyRestartApp() == 1 : false;
    }

    public int getShowFloatWithRefresh() {
        return mAbTestConfig == null ? 0 : mAbTestConfig.getIsShowFloatWithRefresh();
    }

    public String getAppIcon() {
        // Falls back to the string "0" rather than null. ColdStartManager stores the result as the
        // server icon in key_icon_config.
        return mAbTestConfig == null ? "0" : mAbTestConfig.getAppIcon();
    }

    /**
     * 获取是否开启内网引流的开关（0:不开启 1:开启)
     *
     * @return true:开启 false:不开启
     */
    public boolean isInsideIncrementOn() {
        return mAbTestConfig != null ? mAbTestConfig.getIsInsideIncrementOn() == 1 : false;
    }

    /**
     * 是否开启清理内存提示页开关
     */
    public boolean isCleanMemorySplash() {
        return mAbTestConfig != null ? mAbTestConfig.getIsCleanMemorySplash() == 1 : false;
    }

    /**
     * 获取是否开启近场通知的开关
     *
     * @return true:开启 false：不开启
     */
    public boolean isFloatNotifyEnable() {
        return mAbTestConfig != null ? mAbTestConfig.getIsFloatNotifyEnable() == 1 : false;
    }

    /**
     * 4g预加载开关
     *
     * @return true:开启 false：不开启
     */
    public boolean is4gPreload() {
        // Together with is4gFake and isLockScreenAnimOn, these default to on without a config.
        // Only the value 1 keeps them on once a config exists.
        return mAbTestConfig == null || mAbTestConfig.getIs4gPreload() == 1;
    }

    /**
     * 获取 4g假网策略开关，默认开启
     *
     * @return true:开启(默认) false：不开启
     */
    public boolean is4gFake() {
        return mAbTestConfig == null || mAbTestConfig.getIs4gFake() == 1;
    }

    public boolean isUseOldAppIconConfig() {
        // Inverted flag: the value 0, or a missing config, means the old icon config is used.
        return mAbTestConfig == null || mAbTestConfig.getIsUseOldAppIconConfig() == 0;
    }

    public int getAppIconChangePeriod(){
        // A missing config gives a period of 1.
        return mAbTestConfig == null ? 1 : mAbTestConfig.getAppIconChangePeriod();
    }

    /**
     * 获取（0:不开启青少年模式，1:开启）
     *
     * @return true:开启 false：不开启
     */
    public boolean isJuniorMode() {
        return mAbTestConfig != null ? mAbTestConfig.getJuniorMode() == 1 : false;
    }

    /**
     * 锁屏动效接口
     */
    public boolean isLockScreenAnimOn() {
        return mAbTestConfig == null || mAbTestConfig.getIsLockScreenAnimOn() == 1;
    }

}
