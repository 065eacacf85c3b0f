/*
 * Robolectric tests that launch the main screen and its cold start against the test API server,
 * then drive the keep-alive manager and check that each part leaves its visible trace: a started
 * music service, a single-pixel activity that follows the screen state, a pending job, a posted
 * notification, an added float ball window and a badge broadcast. Each test calls start() first,
 * because it registers the remote binder before the main screen binds and waits until the server's
 * switches are applied. Robolectric only records started services and activities, so the tests
 * build each one from its recorded intent and run it by hand.
 */
package com.selvirel.video.qkdbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.SinglePixelActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.floatball.service.StartFloatBallService;
import com.selvirel.video.qkdbase.service.AssistantPlayerMusicService;
import com.selvirel.video.qkdbase.service.AssistantRemoteService;
import com.selvirel.video.qkdbase.service.HeartService;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.RedDotManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The services the cold start's switches start: each keep-alive part (music, single pixel, restart job, permanent
 * notification), the float ball, and the heartbeat's launcher badge in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * The shadow of this application records every started service, started activity and broadcast
     * that the tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen and the cold start, whose switches (app_maintenance_mode 31) turn every part on. */
    private MainActivity start() {
        // the remote keep-alive service the assistant switch binds answers with its own binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistantRemoteService.class),
                Robolectric.buildService(AssistantRemoteService.class).create().get().onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so any bind it makes finds
        // the binder registered above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ColdStartManager.getInstance().start("launch");
        // The cold start applies its switches only after the server answers, so the music switch
        // turning on is the point from which the other switches are read too.
        ApiServerRule.waitFor(() -> KeepAppLiveStrategyManager.getInstance().isSwitchEnabled(KeepAppLiveStrategyManager.SWITCH_MUSIC));
        return main;
    }

    /**
     * Takes started-service intents off the queue one at a time and drops any for another class,
     * until one for the given type appears. For example, with the queue [HeartService, music
     * service] and the music type, the first intent is dropped and the second is returned. Dropped
     * intents are gone for later calls.
     */
    private Intent nextService(Class<?> type) {
        return ApiServerRule.waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedService();
            // Returns null while the queue is empty or the head belongs to another class, so the
            // wait goes on.
            return intent != null && type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
        });
    }

    @Test
    public void theKeepAlivePartsStart() {
        MainActivity main = start();
        KeepAppLiveStrategyManager keepAlive = KeepAppLiveStrategyManager.getInstance();

        keepAlive.updateMusicService(true);
        // Builds the service with the intent the manager sent and runs onStartCommand with flags 0
        // and start id 1, as the system would.
        Robolectric.buildService(AssistantPlayerMusicService.class, nextService(AssistantPlayerMusicService.class))
                .create().startCommand(0, 1);

        // screen on, then off and on again: the single pixel shows while the screen is off, the main screen stays
        keepAlive.updateSinglePixelActivity(false);
        // While the screen is on, nothing is finished.
        assertFalse(main.isFinishing());
        keepAlive.updateSinglePixelActivity(true);
        // With the screen off, the manager has started the pixel activity, which Robolectric only
        // recorded; building it next lets the manager finish it later.
        Intent pixel = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), pixel.getComponent().getClassName());
        SinglePixelActivity single = Robolectric.buildActivity(SinglePixelActivity.class, pixel).setup().get();
        keepAlive.updateSinglePixelActivity(false);
        // Turning the screen on again finishes the pixel activity but not the main screen.
        assertTrue(single.isFinishing());
        assertFalse(main.isFinishing());

        keepAlive.startRestartJobIfEnabled();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A non-null pending job under id 2019 shows that the restart job was scheduled.
        assertNotNull(jobs.getPendingJob(2019));

        keepAlive.startPermanentNotification();
        Robolectric.buildService(PermanentNotificationService.class, nextService(PermanentNotificationService.class))
                .create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's start command posts the notification under id 20190213.
        assertNotNull(shadowOf(notifications).getNotification(20190213));
    }

    @Test
    public void theFloatBallShowsWithTheOverlayPermission() {
        start();
        // The overlay permission is granted before the service starts, since the test expects the
        // ball only with this permission.
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Counting the views first means windows that are already there do not matter: exactly one
        // more view is expected.
        int before = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        Robolectric.buildService(StartFloatBallService.class, new Intent(app, StartFloatBallService.class))
                .create().startCommand(0, 1);
        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
    }

    @Test
    public void inTheBackgroundTheHeartbeatSetsTheLauncherBadge() {
        start();
        // Stores 2 as the count that the badge should carry.
        RedDotManager.getInstance().saveMount(2);
        // A second main screen taken through pause and stop puts the app in the background for the
        // heartbeat.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
        // Each poll scans every broadcast sent so far and returns the first badge update, or null
        // to keep waiting.
        Intent badge = ApiServerRule.waitFor(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                    return intent;
                }
            }
            return null;
        });
        // The default of 0 makes a missing extra fail instead of passing silently.
        assertEquals(2, badge.getIntExtra("badge_count", 0));
    }
}
