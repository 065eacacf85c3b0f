/*
 * Decides whether a floating ad layer may show, using a config cached in SimpleCache and show and
 * close counters kept in preferences through AdFloatUsedModel. saveConfig stores the config and
 * starts fresh counters whenever the config id differs from the one the counters belong to.
 * recordShow and recordClose bump the counters, and shouldShow checks the install blacklist and
 * the limits. The counters are loaded lazily on first use.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.config.model.AdFloatLayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.model.AdFloatUsedModel;

public class AdFloatManager {

    private final String configKey = "key_ad_float_config";
    private final String usedKey = "key_ad_float_used";
    private AdFloatUsedModel usedModel;
    private AdFloatLayer config;

    /**
     * A failed cache read leaves config null, and shouldShow then allows display.
     */
    public AdFloatManager() {
        SimpleCache cache = SimpleCache.get(ContextUtil.getContext());
        try {
            config = (AdFloatLayer) cache.getAsObject(configKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdFloatManager getInstance() {
        return Holder.instance;
    }

    public void saveConfig(AdFloatLayer config) {
        if (config == null) {
            return;
        }
        this.config = config;
        SimpleCache cache = SimpleCache.get(ContextUtil.getContext());
        cache.put(configKey, config);
        if (!TextUtils.isEmpty(config.getId())) {
            usedModel = AdFloatUsedModel.getModelFromSp(usedKey);
            // A new id resets both counts, e.g. counters holding 3 shows for id A become zeros
            // when id B arrives; the same id keeps them.
            if (!TextUtils.equals(config.getId(), usedModel.getAdFloatId())) {
                usedModel = new AdFloatUsedModel(config.getId());
                usedModel.saveModelToSp(usedKey);
            }
        }
    }

    public void recordShow() {
        if (null == usedModel) {
            usedModel = AdFloatUsedModel.getModelFromSp(usedKey);
        }
        usedModel.increaseAdFloatShowTimes();
        usedModel.saveModelToSp(usedKey);
    }

    public void recordClose() {
        if (null == usedModel) {
            usedModel = AdFloatUsedModel.getModelFromSp(usedKey);
        }
        usedModel.increaseAdFloatCloseTimes();
        usedModel.saveModelToSp(usedKey);
    }

    /**
     * A null config allows display. The close limit is checked only when the show limit is
     * positive: showTimes 3 and closeTimes 1, after 2 shows and 1 close, gives false. With
     * showTimes 0, display is allowed whatever the close count is.
     */
    public boolean shouldShow() {
        boolean shouldShow = true;
        if (null != config) {
            if (AppListManager.getInstance().hasAnyInstalled(config.getBlackList())) {
                shouldShow = false;
            } else if (config.getShowTimes() > 0) {// showTimes ==0：不限制曝光次数
                if (null == usedModel) {
                    usedModel = AdFloatUsedModel.getModelFromSp(usedKey);
                }
                if (usedModel.getAdFloatShowTimes() >= config.getShowTimes() && config.getShowTimes() > 0) {//配置的频控 <= 0，不限制曝光次数。
                    shouldShow = false;
                } else if (usedModel.getAdFloatCloseTimes() >= config.getCloseTimes() && config.getCloseTimes() > 0) {//配置的频控 <= 0，不限制关闭次数。
                    shouldShow = false;
                }
            }
        }
        return shouldShow;
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes it
     * exactly once.
     */
    private static class Holder {
        private static AdFloatManager instance = new AdFloatManager();
    }
}
