package com.selvirel.video.qkdbase.model;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.SpUtil;

/**
 * How often the floating ad layer with adFloatId was shown and closed, kept in preferences so
 * AdFloatManager can apply the layer's show and close limits. A new layer id starts at zero.
 */
public class AdFloatUsedModel {

    private String adFloatId;
    private int adFloatShowTimes;
    private int adFloatCloseTimes;

    public AdFloatUsedModel() {
    }

    public AdFloatUsedModel(String adFloatId) {
        this.adFloatId = adFloatId;
    }

    /**
     * The stored counts, or empty ones when nothing or something unreadable is stored.
     */
    public static AdFloatUsedModel getModelFromSp(String key) {
        AdFloatUsedModel model = JSONUtils.fromJson(SpUtil.getData(key, ""), AdFloatUsedModel.class);
        return model == null ? new AdFloatUsedModel() : model;
    }

    public void saveModelToSp(String key) {
        SpUtil.putData(key, JSONUtils.toJson(this));
    }

    public String getAdFloatId() {
        return adFloatId;
    }

    public int getAdFloatShowTimes() {
        return adFloatShowTimes;
    }

    public void increaseAdFloatShowTimes() {
        adFloatShowTimes++;
    }

    public int getAdFloatCloseTimes() {
        return adFloatCloseTimes;
    }

    public void increaseAdFloatCloseTimes() {
        adFloatCloseTimes++;
    }
}
