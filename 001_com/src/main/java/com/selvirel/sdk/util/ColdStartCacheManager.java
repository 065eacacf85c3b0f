package com.selvirel.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.sdk.config.model.FloatConfigModel;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.config.model.InternalConfig;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the sections of the cold-start config in memory for the running app. ColdStartManager
 * stores each section here and, as JSON, in SharedPreferences; a getter whose section has not
 * arrived in this run reads the stored copy from an earlier start. Also keeps the start state:
 * whether a stored config existed at launch and the time of the install's first cold start.
 */
public class ColdStartCacheManager {

    private static final String KEY_COLD_START_TIME = "key_cold_start_time";
    private static final String KEY_PUSH_CONFIG = "key_push_config";
    private static final String KEY_TOP_TOOL_TIP = "key_top_tool_tip";
    private static final String KEY_H5_URL = "key_config_h5_url";
    private static final String KEY_SHARE_INVITE = "key_config_share_invite_img";
    private static final String KEY_AB_GROUP = "key_ab_group";
    private static final String KEY_REGISTER_TIME = "key_register_time";
    private static final String KEY_AD_CONFIG = "key_ad_config_2";
    /**
     * The stored sections counted by getCacheCount.
     */
    private static final String[] CACHE_KEYS = {KEY_PUSH_CONFIG, KEY_TOP_TOOL_TIP, "key_player_hard_decode",
            "key_dislike_config_list", "key_dislike_config_detail", KEY_H5_URL, KEY_SHARE_INVITE, KEY_AB_GROUP,
            "key_ab_group_ad", KEY_REGISTER_TIME, "key_login_popup", "key_internal_popup", "key_float_config"};

    private static volatile ColdStartCacheManager instance;

    private final Gson gson = new Gson();

    private boolean hasCache;
    private int startCount;
    private PushConfig pushConfig;
    private TopToolTip topToolTip;
    private PlayerHardDecode playerHardDecode;
    private List<UnlikeConfigModel> unlikeConfigList;
    private List<UnlikeConfigModel> unlikeConfigDetail;
    private H5UrlBody h5UrlBody;
    private ShareInviteBody shareInviteBody;
    private String abGroup;
    private String abGroupAd;
    private String registerTime;
    private LoginPopup loginPopup;
    private InternalConfig internalConfig;
    private HobbyModel hobbyConfig;
    private FloatConfigModel floatConfig;

    private ColdStartCacheManager() {
    }

    public static ColdStartCacheManager getInstance() {
        if (instance == null) {
            synchronized (ColdStartCacheManager.class) {
                if (instance == null) {
                    instance = new ColdStartCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * How many config sections are stored from earlier starts; 0 on a first start.
     */
    public int getCacheCount() {
        int count = 0;
        for (String key : CACHE_KEYS) {
            if (!TextUtils.isEmpty(SpUtil.getData(key, ""))) {
                count++;
            }
        }
        return count;
    }

    public synchronized void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    /**
     * A start count of 1 marks a start without any stored config; the first such start records the
     * install's cold start time.
     */
    public synchronized void setStartCount(int startCount) {
        this.startCount = startCount;
        if (startCount == 1 && TextUtils.isEmpty(SpUtil.getData(KEY_COLD_START_TIME, ""))) {
            SpUtil.putData(KEY_COLD_START_TIME,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        }
    }

    /**
     * True when this run started without a stored config, i.e. the first start of the install.
     */
    public synchronized boolean isColdStart() {
        return !hasCache && startCount == 1;
    }

    /**
     * Time of the install's first cold start, "yyyy-MM-dd HH:mm:ss"; "" when none was recorded.
     */
    public String getColdStartTime() {
        return SpUtil.getData(KEY_COLD_START_TIME, "");
    }

    /**
     * The stored ad config (JSON) the CPC ad library starts with; "" before any was stored.
     */
    public String getCpcData() {
        return SpUtil.getData(KEY_AD_CONFIG, "");
    }

    private <T> T read(String key, Class<T> type) {
        String json = SpUtil.getData(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized PushConfig getPushConfig() {
        if (pushConfig == null) {
            pushConfig = read(KEY_PUSH_CONFIG, PushConfig.class);
        }
        return pushConfig;
    }

    public synchronized void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public synchronized TopToolTip getTopToolTip() {
        if (topToolTip == null) {
            topToolTip = read(KEY_TOP_TOOL_TIP, TopToolTip.class);
        }
        return topToolTip;
    }

    public synchronized void setTopToolTip(TopToolTip topToolTip) {
        this.topToolTip = topToolTip;
    }

    public synchronized void setPlayerHardDecode(PlayerHardDecode playerHardDecode) {
        this.playerHardDecode = playerHardDecode;
    }

    public synchronized void setUnlikeConfigList(List<UnlikeConfigModel> unlikeConfigList) {
        this.unlikeConfigList = unlikeConfigList;
    }

    public synchronized void setUnlikeConfigDetail(List<UnlikeConfigModel> unlikeConfigDetail) {
        this.unlikeConfigDetail = unlikeConfigDetail;
    }

    public synchronized H5UrlBody getH5UrlBody() {
        if (h5UrlBody == null) {
            h5UrlBody = read(KEY_H5_URL, H5UrlBody.class);
        }
        return h5UrlBody;
    }

    public synchronized void setH5Url(H5UrlBody h5UrlBody) {
        this.h5UrlBody = h5UrlBody;
    }

    public synchronized ShareInviteBody getShareInviteBody() {
        if (shareInviteBody == null) {
            shareInviteBody = read(KEY_SHARE_INVITE, ShareInviteBody.class);
        }
        return shareInviteBody;
    }

    public synchronized void setShareInviteBody(ShareInviteBody shareInviteBody) {
        this.shareInviteBody = shareInviteBody;
    }

    /**
     * The user's A/B test group; "" before any cold start answered.
     */
    public synchronized String getAbGroup() {
        if (TextUtils.isEmpty(abGroup)) {
            abGroup = SpUtil.getData(KEY_AB_GROUP, "");
        }
        return abGroup;
    }

    public synchronized void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }

    public synchronized void setAbGroupAd(String abGroupAd) {
        this.abGroupAd = abGroupAd;
    }

    /**
     * The user's register time, "yyyy-MM-dd HH:mm:ss"; "" when unknown.
     */
    public synchronized String getRegisterTime() {
        if (TextUtils.isEmpty(registerTime)) {
            registerTime = SpUtil.getData(KEY_REGISTER_TIME, "");
        }
        return registerTime;
    }

    public synchronized void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public synchronized void setLoginPopup(LoginPopup loginPopup) {
        this.loginPopup = loginPopup;
    }

    public synchronized void setInternalConfig(InternalConfig internalConfig) {
        this.internalConfig = internalConfig;
    }

    public synchronized void setHobbyConfig(HobbyModel hobbyConfig) {
        this.hobbyConfig = hobbyConfig;
    }

    public synchronized HobbyModel getHobbyConfig() {
        return hobbyConfig;
    }

    public synchronized void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    /**
     * Drops what this run holds in memory (the main screen is gone); the stored copies stay.
     */
    public synchronized void clear() {
        hasCache = false;
        startCount = 0;
        pushConfig = null;
        topToolTip = null;
        playerHardDecode = null;
        unlikeConfigList = null;
        unlikeConfigDetail = null;
        h5UrlBody = null;
        shareInviteBody = null;
        abGroup = null;
        abGroupAd = null;
        registerTime = null;
        loginPopup = null;
        internalConfig = null;
        hobbyConfig = null;
        floatConfig = null;
    }
}
