package com.selvirel.video.qkdbase.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

/**
 * Periodic job (id 2019, every 5 min, kept across reboots) scheduled by
 * KeepAppLiveStrategyManager. Running it brings the app process back; each run restarts the
 * heartbeat service, whose ticks drive the heartbeat, the launcher badge and the music keep-alive.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RestartJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent(this, HeartService.class));
        } catch (Exception e) {
            // From O on a background start may be refused; the next run tries again.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
