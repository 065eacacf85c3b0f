/*
 * Sends tracker events tagged with a CmdManager code and keeps a foreground-time tally that
 * survives process restarts through SpUtil. onAppResume and onAppPause are meant to alternate.
 * Resume holds its start time in memory, and pause adds the elapsed span to the stored total and
 * records when it stopped. On the next resume, a gap longer than the timeout sends the total as
 * one exit event and clears the stored values.
 */
package statistic.report;

import android.content.Context;
import android.os.SystemClock;

import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.util.SpUtil;
import com.renlenor.slog.SLog;

import java.util.Map;

import statistic.NewReportEvent;

public class Report {

    private static final String TAG = "Statistics";

    private static final String KEY_APP_RESUME_TIME = "key_app_resume_time";
    private static final String KEY_APP_PAUSE_TIME = "key_app_pause_time";
    private static final String KEY_APP_SESSION_TIME = "key_app_session_time";
    private static final int SESSION_TIMEOUT_SECONDS = 30;
    /**
     * Resume time in elapsedRealtime milliseconds, held only in memory. Zero means no resume since
     * the last pause, so a pause without a preceding resume adds nothing.
     */
    private static long lastResumeTime;

    /**
     * Queues the event through report(). The varargs maps go unchanged, together with the code, to
     * NewReportEvent.make.
     */
    public static void reportEvent(int cmd, Map<String, Object>... bodys) {

        DataTrackerWrapper.create()
                .cmd(cmd)
                .event(NewReportEvent.make(cmd, bodys))
                .report();
    }

    /**
     * Same build as reportEvent but ends with reportNow(); reportAppExit sends the exit event this
     * way.
     */
    public static void reportEventImmediately(int cmd, Map<String, Object>... bodys) {
        DataTrackerWrapper.create()
                .cmd(cmd)
                .event(NewReportEvent.make(cmd, bodys))
                .reportNow();
    }

    /**
     * flush and flushPending make the same call, and any Throwable from the tracker is swallowed
     * so neither method ever throws.
     */
    public static void flush() {
        try {
            DataTracker.getInstance().flush();
        } catch (Throwable e) {
        }
    }

    public static void flushPending() {
        try {
            DataTracker.getInstance().flush();
        } catch (Throwable e) {
        }
    }

    public static void onAppResume(Context context) {
        if (null == context) {
            return;
        }

        long appResumeTime = SystemClock.elapsedRealtime();
        // Zero when nothing has been stored yet or after reportAppExit cleared the key.
        long appExitTime = SpUtil.getData(KEY_APP_PAUSE_TIME, 0L);
        lastResumeTime = appResumeTime;
        // The pause key is overwritten with the resume time before the check, so a resume with no
        // later pause still leaves a reference point.
        SpUtil.putData(KEY_APP_PAUSE_TIME, appResumeTime);

        // Integer division truncates. A gap of 45000 ms gives 45 and reports, while 30999 ms gives
        // 30 and does not.
        long diff = (appResumeTime - appExitTime) / 1000;
        if (diff > SESSION_TIMEOUT_SECONDS) {
            // away long enough: report the previous session as finished
            reportAppExit(context, appExitTime);
        }
    }

    public static void onAppPause(Context context) {
        long startTime = lastResumeTime;
        lastResumeTime = 0;
        long stopTime = SystemClock.elapsedRealtime();
        if (stopTime > 0 && startTime > 0) {
            if (null == context) {
                return;
            }
            // Example: resumed at 50000 and paused at 80000 adds 30000 ms to the stored total.
            long appSessionTime = SpUtil.getData(KEY_APP_SESSION_TIME, 0L);
            appSessionTime += (stopTime - startTime);
            SpUtil.putData(KEY_APP_SESSION_TIME, appSessionTime);
            SpUtil.putData(KEY_APP_PAUSE_TIME, stopTime);
        }
    }

    private static void reportAppExit(Context context, long appExitTime) {
        // The total is in milliseconds. Zero means no span was counted, so nothing is sent or
        // cleared.
        long usTime = SpUtil.getData(KEY_APP_SESSION_TIME, 0L);
        if (usTime > 0) {
            long usTimeSeconds = usTime / 1000;
            // Both keys are cleared before sending, so a report that throws still starts a fresh
            // tally. A total of 65432 ms is sent as 65 seconds.
            SpUtil.putData(KEY_APP_SESSION_TIME, 0L);
            SpUtil.putData(KEY_APP_PAUSE_TIME, 0L);

            try {
                SLog.d("Statistics", String.format("appExit report, usTime =%s, appExitTime = %s ", usTime, appExitTime));
                Report.reportEventImmediately(CmdManager.CMD_APP_EXIT,
                        ReportParam.create("app_used_time", usTimeSeconds).toMap());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
