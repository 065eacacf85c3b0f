/*
 * Accumulates an estimate of how long the app runs in the background in a preference value and
 * reports it later. Each saveSurvivalTime call made while in the background adds the time since
 * the previous call. Moving to the foreground clears the stored total, and reportSurvivalTime
 * sends any positive total and resets it to zero.
 */
package com.selvirel.video.qkdbase.util;

import android.os.SystemClock;
import android.util.Log;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeListener;
import com.selvirel.video.qkdbase.service.HeartService;

import statistic.report.ReportUtil;

public class BackgroundSurvivalTimeHelper {

    private static final String keyBackgroundTime = "key_background_time";
    /**
     * elapsedRealtime of the last save, held in memory only; a new process starts at 0.
     */
    private long lastTickTime;

    public static BackgroundSurvivalTimeHelper getInstance() {
        return Holder.instance;
    }

    public void registerLifeListener(){
        AppLifeBroker.getInstance().addListener(new AppLifeListener() {
            @Override
            public void onAppCreate() {

            }

            @Override
            public void onMoveForeground() {
                Log.d("SurvivalTime", "onMoveForeground remove saved time ");
                SpUtil.putData(keyBackgroundTime, 0L);
            }

            @Override
            public void onMoveBackground() {

            }
        });
    }

    public void saveSurvivalTime(){
        if (AppLifeBroker.getInstance().isForeground()){
            return;
        }
        long heartTime;
        // The first call has no earlier tick, so it counts one heart interval.
        if (lastTickTime <= 0){
            lastTickTime = SystemClock.elapsedRealtime();
            heartTime = HeartService.HEART_INTERVAL_MS;
        } else {
            heartTime = SystemClock.elapsedRealtime() - lastTickTime;
            // E.g. 120000 ms since the last tick adds 120000, while 700000 ms, past the 600000 ms
            // cap, adds one heart interval instead.
            if (heartTime >= 10 * 60 * 1000){// 间隔过长时按一次心跳计算
                heartTime = HeartService.HEART_INTERVAL_MS;
            }
        }
        // This is not reset on moving to the foreground, so the first save after returning to the
        // background measures from the previous save.
        lastTickTime = SystemClock.elapsedRealtime();
        long lastBackGroundTime = SpUtil.getData(keyBackgroundTime, 0L);
        SpUtil.putData(keyBackgroundTime, lastBackGroundTime + heartTime);
        Log.d("SurvivalTime", "saveTime last backGroundTime = " + lastBackGroundTime +", heartTime = " + heartTime);
    }

    public void reportSurvivalTime() {
        long survivalTime = SpUtil.getData(keyBackgroundTime, 0L);
        if (survivalTime > 0L) {
            SpUtil.putData(keyBackgroundTime, 0L);
            Log.d("SurvivalTime", "getBackgroundSurvivalTime and report, survivalTime = " + survivalTime);
            ReportUtil.reportBackgroundSurvivalTime(new ReportInfo().setDuration(String.valueOf(survivalTime)));
        }
    }

    private static class Holder {
        private static BackgroundSurvivalTimeHelper instance = new BackgroundSurvivalTimeHelper();
    }
}
