/*
 * Runs the cold-start configuration flow. start() seeds local storage from a bundled asset once
 * per data version, resets daily counters, and asks ConfigPresenter to fetch the server
 * configuration, whose result arrives through the IConfigView callbacks. On success, the cached
 * feed list's lifetime is adjusted first. saveConfig then spreads the model across SpUtil
 * preferences, ColdStartCacheManager, AbTestManager and other managers, after which the resident
 * notification is handled and a ColdStartEvent with code 0 is posted. On failure, push settings
 * stored earlier decide whether the resident notification is created, and a ColdStartEvent with
 * code -2 is posted. The asset seed and the server response pass through the same saveConfig
 * writes.
 */
package com.selvirel.video.qkdbase.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.cache.SimpleCache;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.ActModel;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdFloatLayer;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.FloatConfigModel;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.config.model.IconConfig;
import com.selvirel.sdk.config.model.InternalConfig;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.sdk.config.model.PlayerConfig;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.config.model.ShareAppIdBody;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.ShareConfigManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.RandomRedWalletEvent;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.permission.rom.RomUtils;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ConfigPresenter;
import com.selvirel.video.qkdbase.receiver.PushReceiver;
import com.selvirel.video.qkdbase.service.HeartService;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;
import com.selvirel.video.qkdbase.view.IConfigView;
import com.renlenor.slog.SLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * A singleton. ColdStartManagerHolder's class initialization builds the single instance and its
 * presenter on the first getInstance call.
 */
public class ColdStartManager implements IConfigView {

    private static final String TAG = "ColdStar";
    /**
     * Raising this constant makes start() re-apply the bundled default config once on devices
     * whose stored version is lower.
     */
    private static final int DATA_VERSION = 1;

    private int dataVersion;

    /**
     * Static, but it is assigned only in the private constructor, which the holder runs once. It
     * is therefore the presenter bound to the singleton.
     */
    private static IConfigPresenter configPresenter;

    public static ColdStartManager getInstance() {

        return ColdStartManagerHolder.instance;
    }

    private ColdStartManager() {
        configPresenter = new ConfigPresenter(this);
    }

    public void start(String from) {
        // Trace: a fresh install reads the default 0. Since 0 < 1, it stores 1 and applies the
        // asset. On later starts the stored 1 is not below 1, so the asset is skipped.
        dataVersion = SpUtil.getData("key_cold_start_data_version", 0);
        if (dataVersion < DATA_VERSION) {
            dataVersion = DATA_VERSION;
            // The version is recorded before the asset is read. If loadDefaultModel returns null,
            // later starts do not try the asset again for this version.
            SpUtil.putData("key_cold_start_data_version", dataVersion);
            ColdStartModel model = loadDefaultModel();
            if (model != null) {
                saveConfig(model);
            }
        }
        // Daily push and lock-screen counters are reset on every start, before the network request
        // is made.
        initReceivers();
        // Sends the app version code as a string, the device id, the device model and the caller's
        // from tag.
        configPresenter.loadColdStartConfig(OS.getVersionCode() + "",
                DeviceUtil.getDeviceId(ContextUtil.getContext()), DeviceUtil.getDeviceModel(), from);
        VideoPlayerUtils.clearCache();
    }

    private void initReceivers() {
        PushReceiver.resetDailyLimit();
        LockScreenManager.resetLimitCache();
    }

    /**
     * Most sections of the model are written both to ColdStartCacheManager and to SpUtil as JSON
     * under their own key, so they outlast the process. A null or empty section is skipped and
     * leaves its earlier stored value in place.
     */
    private void saveConfig(ColdStartModel model) {
        // Written without a null check, whatever value the model holds.
        SpUtil.putData("key_share_enable_config", model.getmShareEnable());

        AdFloatLayer adFloatLayer = model.getmAdFloatLayer();
        if (adFloatLayer != null) {
            AdFloatManager.getInstance().saveConfig(adFloatLayer);
            // The event is posted after AdFloatManager has saved the layer, so a subscriber that
            // reads the manager sees the new one.
            EventBus.getDefault().post(AdManagerEvent.newInstance(adFloatLayer));
        }
        PushConfig pushConfig = model.getPushConfig();
        if (pushConfig != null) {
            ColdStartCacheManager.getInstance().setPushConfig(pushConfig);
            SpUtil.putData("key_push_config", JSONUtils.toJson(pushConfig));

            // Read-modify-write: the stored model is loaded, only its daily limit is replaced, and
            // it is saved under the same key.
            DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_push_limit");
            limitModel.setDailyLimit(pushConfig.getDailyLimit());
            limitModel.saveModelToSp("key_push_limit");
        }
        TopToolTip topToolTip = model.getmTopToolTip();
        if (topToolTip != null) {
            ColdStartCacheManager.getInstance().setTopToolTip(topToolTip);
            SpUtil.putData("key_top_tool_tip", JSONUtils.toJson(topToolTip));
        }

        PlayerHardDecode playerHardDecode = model.getmPlayerHardDecode();
        if (playerHardDecode != null) {
            ColdStartCacheManager.getInstance().setPlayerHardDecode(playerHardDecode);
            SpUtil.putData("key_player_hard_decode", JSONUtils.toJson(playerHardDecode));
        }

        String pushTags = model.getPushTags();
        if (!TextUtils.isEmpty(pushTags)) {
            SpUtil.putData("key_push_tags", pushTags);
        }
        List<UnlikeConfigModel> unlikeConfigModels = model.getUnlikeConfigList();
        if (unlikeConfigModels != null) {
            ColdStartCacheManager.getInstance().setUnlikeConfigList(unlikeConfigModels);
            SpUtil.putData("key_dislike_config_list", JSONUtils.toJson(unlikeConfigModels));
        }
        List<UnlikeConfigModel> unlikeConfigDetailModels = model.getUnlikeConfigDetail();
        if (unlikeConfigDetailModels != null) {
            ColdStartCacheManager.getInstance().setUnlikeConfigDetail(unlikeConfigDetailModels);
            SpUtil.putData("key_dislike_config_detail", JSONUtils.toJson(unlikeConfigDetailModels));
        }

        ActModel actModel = model.getAct();
        // Posts the red wallet event only when the random act part exists and is valid, and
        // MainTabIntroManager.redWalletPending is false.
        if (actModel != null && actModel.getActRandom() != null
                && actModel.getActRandom().isValid() && !MainTabIntroManager.redWalletPending) {
            EventBus.getDefault().post(new RandomRedWalletEvent());
        }

        H5UrlBody h5UrlBody = model.getH5Url();
        if (h5UrlBody != null) {
            ColdStartCacheManager.getInstance().setH5Url(h5UrlBody);
            SpUtil.putData("key_config_h5_url", JSONUtils.toJson(h5UrlBody));
        }

        ShareInviteBody shareInviteBody = model.getmShareInviteBody();
        if (shareInviteBody != null) {
            ColdStartCacheManager.getInstance().setShareInviteBody(shareInviteBody);
            SpUtil.putData("key_config_share_invite_img", JSONUtils.toJson(shareInviteBody));
        }

        // Called without a null check on the three share values, which pass through as the model
        // holds them.
        ShareConfigManager.getInstance().updateConfig(model.getShareConfig(),
                model.getShareGuestInfoBody(), model.getShareBeautifulIcons());

        registerThirdKeys(model.getWxAppId(), model.getQqAppId());

        AdConfigModel2 adConfigModel = model.getAdConfig();
        if (adConfigModel != null) {
            AdManager2.getInstance().updateAdConfig(adConfigModel);
        }

        String abTestGroup = model.getAbGroup();
        if (!TextUtils.isEmpty(abTestGroup)) {
            ColdStartCacheManager.getInstance().setAbGroup(abTestGroup);
            SpUtil.putData("key_ab_group", abTestGroup);
        }

        String adAbTestGroup = model.getAbGroupAd();
        if (!TextUtils.isEmpty(adAbTestGroup)) {
            ColdStartCacheManager.getInstance().setAbGroupAd(adAbTestGroup);
            SpUtil.putData("key_ab_group_ad", adAbTestGroup);
        }

        String registerTime = model.getRegisterTime();
        if (!TextUtils.isEmpty(registerTime)) {
            ColdStartCacheManager.getInstance().setRegisterTime(registerTime);
            SpUtil.putData("key_register_time", registerTime);
        }
        LoginPopup loginPopup = model.getLoginPopup();
        if (loginPopup != null) {
            ColdStartCacheManager.getInstance().setLoginPopup(loginPopup);
            // The login popup manager's config is cleared before the new popup is stored.
            LoginPopupManager.getInstance().clearConfig();
            SpUtil.putData("key_login_popup", JSONUtils.toJson(loginPopup));
        }

        InternalConfig internalPopup = model.getInternalConfig();
        if (internalPopup != null) {
            ColdStartCacheManager.getInstance().setInternalConfig(internalPopup);
            SpUtil.putData("key_internal_popup", JSONUtils.toJson(internalPopup));
        }

        AbTestConfig abTestConfig = model.getAbTestConfig();
        if (abTestConfig != null) {
            // This report runs on every save that includes an A/B block, including the seed from
            // the bundled asset.
            ReportUtil.reportMaintenanceMode(new ReportInfo().setAction(abTestConfig.getAppMaintenanceMode() + ""));
            EventBus.getDefault().post(HideLayoutEvent.newInstance(abTestConfig.getHideLayout()));
            SpUtil.putData("key_is_use_tracker_cache", abTestConfig.getIsTrackerUseCache());

            DailyLimitModel autoPlayLimit = DailyLimitModel.getModelFromSp("key_small_auto_play_limit");
            autoPlayLimit.setDailyLimit(abTestConfig.getSmallAutoPlayLimit());
            autoPlayLimit.saveModelToSp("key_small_auto_play_limit");
        }

        // Sits outside the null check. setConfig ignores null, so a model without an A/B block
        // keeps the earlier A/B config active.
        AbTestManager.getInstance().setConfig(abTestConfig);

        IconConfig iconConfig = model.getIconConfig();
        IconConfigModel iconConfigModel = IconConfigModel.getModelFromSp("key_icon_config");
        // Must run after setConfig so that the icon comes from the config just applied.
        iconConfigModel.setServerIcon(AbTestManager.getInstance().getAppIcon());
        if (iconConfig != null) {
            iconConfigModel.setStartupImg(iconConfig.getStartupPic());
        } else {
            // With no icon config in the model, the stored startup image is cleared to an empty
            // string.
            iconConfigModel.setStartupImg("");
        }
        iconConfigModel.saveModelToSp("key_icon_config");

        DailyLimitModel lockScreenLimitModel = DailyLimitModel.getModelFromSp("key_lock_screen_limit");
        // Reads through AbTestManager instead of the model, so a model without an A/B block reuses
        // the lock-screen limit from the earlier config.
        lockScreenLimitModel.setDailyLimit(AbTestManager.getInstance().getLockScreenFeed());
        lockScreenLimitModel.saveModelToSp("key_lock_screen_limit");

        PlayerConfig playerConfig = model.getmPlayerConfig();
        if (playerConfig != null) {
            Map<String, Object> params= new HashMap<>();
            params.put("resource_directory", playerConfig.getResDirectory());
            QkmPlayerView.GlobalSetPlayerConfig(params);
        }

        HobbyModel hobbyModel = model.getHobbyConfig();
        // Set without a null check, unlike the sections around it.
        ColdStartCacheManager.getInstance().setHobbyConfig(hobbyModel);
        RedDotManager.getInstance().showSmallVideoRedDot();
        RedDotManager.getInstance().showHomeRedDot();

        FloatConfigModel floatConfigModel = model.getFloatConfig();
        if (floatConfigModel != null) {
            ColdStartCacheManager.getInstance().setFloatConfig(floatConfigModel);
            SpUtil.putData("key_float_config", JSONUtils.toJson(floatConfigModel));
            // The ROM float blacklist is replaced only when the new value is non-empty.
            if(!TextUtils.isEmpty(floatConfigModel.getFloatBlackList())){
                RomUtils.floatBlackList = floatConfigModel.getFloatBlackList();
            }
        }
    }

    /**
     * Each override is applied only when its body exists and has a non-empty app id. Otherwise
     * that call is skipped.
     */
    private void registerThirdKeys(ShareAppIdBody wxAppId, ShareAppIdBody qqAppId) {
        if (wxAppId != null && !TextUtils.isEmpty(wxAppId.getAppId())) {
            ThirdKeyUtil.setWxAppIdOverride(wxAppId.getAppId());
        }

        if (qqAppId != null && !TextUtils.isEmpty(qqAppId.getAppId())) {
            ThirdKeyUtil.setAppIdOverride(qqAppId.getAppId());
        }
    }

    @Override
    public void onColdStartSuccess(ColdStartModel model) {
        SLog.e(TAG, "ColdStart success");
        // A null model does nothing: it saves nothing and posts no ColdStartEvent.
        if (model != null) {

            if (!TextUtils.isEmpty(model.getPushTags())) {
                PushHelper.getInstance().setPushTags(model.getPushTags());
            }

            AbTestConfig mAbTestConfig = model.getAbTestConfig();
            if (mAbTestConfig != null) {
                // Must run before saveConfig, which swaps AbTestManager's config and with it the
                // old value compared here. Trace: server 0 deletes the cached list. Server 10
                // against a current 5 stores the existing list again with a 600 second lifetime.
                // An equal value leaves the list alone.
                if (mAbTestConfig.getFeedRefreshCache() == 0) {
                    SimpleCache aCache = SimpleCache.get(ContextUtil.getContext());
                    aCache.remove("key_cache_video_list_content");
                } else if (mAbTestConfig.getFeedRefreshCache() != AbTestManager.getInstance().getFeedRefreshCacheSetting()) {
                    SimpleCache aCache = SimpleCache.get(ContextUtil.getContext());
                    String json = aCache.getAsString("key_cache_video_list_content");
                    if (!TextUtils.isEmpty(json)) {
                        aCache.put("key_cache_video_list_content", json, AbTestManager.getInstance().minutesToSeconds(mAbTestConfig.getFeedRefreshCache()));
                    }
                }
            } else {
                // When the response has no A/B block, the cached video list is removed.
                SimpleCache aCache = SimpleCache.get(ContextUtil.getContext());
                aCache.remove("key_cache_video_list_content");
            }
            saveConfig(model);
            HeartService.markConfigDirty();
            // the back-press cards: the video list card and the main_back card, shown from MainActivity.onKeyDown
            PostCardManager.getInstance().requestCard();
            PostCardManager.getInstance().prefetchCard(PostCardManager.MAIN_BACK_PAGE_ID);
            // The resident bar is shown when the push config is missing or has enableResidentBar
            // equal to 1. Loop pictures, when present, are passed as JSON to the config variant.
            if (model.getPushConfig() == null || model.getPushConfig().getEnableResidentBar() == 1) {
                if (model.getPushConfig() != null && model.getPushConfig().getmResidentBarLoopPic() != null) {
                    PushHelper.getInstance().createPermanentNotificationWithConfig(5,
                            JsonUtil.toJson(model.getPushConfig().getmResidentBarLoopPic()));
                } else{
                    PushHelper.getInstance().createPermanentNotification(5);
                }
                PushHelper.getInstance().onPermanentNotificationReport("1");
            }
            // Code 0 is posted only after the config is saved and the notification is handled.
            EventBus.getDefault().post(ColdStartEvent.newInstance(0));
            KeepAppLiveStrategyManager.getInstance().reloadSwitches();
        }
    }

    @Override
    public void onColdStartFailed(int code, String msg) {
        SLog.e(TAG, "ColdStart onFailed");
        String pushTags = SpUtil.getData("key_push_tags", "");
        if (!TextUtils.isEmpty(pushTags)) {
            PushHelper.getInstance().setPushTags(pushTags);
        }
        String pushConfigStr = SpUtil.getData("key_push_config", "");
        if (!TextUtils.isEmpty(pushConfigStr)) {
            PushConfig pushConfig = JSONUtils.fromJson(pushConfigStr, PushConfig.class);
            if (pushConfig != null && pushConfig.getEnableResidentBar() == 0) {
                // The -2 event is posted on both branches, so subscribers always learn of the
                // failure.
                EventBus.getDefault().post(ColdStartEvent.newInstance(-2));
                return;
            }
        }
        PushHelper.getInstance().createPermanentNotification(5);
        PushHelper.getInstance().onPermanentNotificationReport("1");
        EventBus.getDefault().post(ColdStartEvent.newInstance(-2));
    }

    @Override
    public void onHeartSuccess(HeartModel model) {

    }

    @Override
    public void onHeartFailed(int code, String msg) {

    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. Any Throwable, including
     * a missing asset, a parse error or a null response, results in null.
     */
    private ColdStartModel loadDefaultModel() {
        try {
            StringBuilder result = new StringBuilder();
            AssetManager am = ContextUtil.getContext().getAssets();
            // try-with-resources closes the reader, and with it the asset stream, even when a read
            // fails.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(am.open("default_cold_start.json")))) {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            }
            return JsonUtil.fromJson(result.toString(), ColdStartResponse.class).getData();
        } catch (Throwable throwable) {
            // ignore
        }

        return null;
    }

    /**
     * Class initialization runs once under the JVM's lock, which gives lazy, single creation
     * without explicit synchronization.
     */
    public static class ColdStartManagerHolder {
        private static final ColdStartManager instance = new ColdStartManager();
    }
}
