package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A per-day quota kept in preferences (push notifications, lock-screen shows, small-video auto
 * play): the daily limit from the server and how much of it today has used. The used amount
 * starts again at 0 on each new day.
 */
public class DailyLimitModel {

    private int dailyLimit;
    private int dailyCurrentUsedAmount;
    // The day the used amount belongs to, as yyyyMMdd.
    private String usedDate;

    /**
     * The stored model, or an empty one (limit 0, nothing used) when nothing or something
     * unreadable is stored.
     */
    public static DailyLimitModel getModelFromSp(String key) {
        DailyLimitModel model = JSONUtils.fromJson(SpUtil.getData(key, ""), DailyLimitModel.class);
        return model == null ? new DailyLimitModel() : model;
    }

    public void saveModelToSp(String key) {
        SpUtil.putData(key, JSONUtils.toJson(this));
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public int getDailyCurrentUsedAmount() {
        resetIfNewDay();
        return dailyCurrentUsedAmount;
    }

    public void increaseUsedAmount() {
        resetIfNewDay();
        dailyCurrentUsedAmount++;
    }

    // The model may be held in memory across midnight, so the day is checked on every use.
    private void resetIfNewDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!TextUtils.equals(today, usedDate)) {
            usedDate = today;
            dailyCurrentUsedAmount = 0;
        }
    }
}
