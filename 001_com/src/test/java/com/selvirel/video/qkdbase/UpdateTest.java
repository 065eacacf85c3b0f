/*
 * One Robolectric test follows the upgrade path from the About screen against the test API server.
 * It sets up mounted external storage with registered space, opens the main screen and then About,
 * waits for the upgrade prompt, and taps through the update dialog. The download service's intent
 * is picked out from the queue behind the main screen's own services and run by hand. The test
 * then checks the progress notification and the installer intent for the downloaded package.
 */
package com.selvirel.video.qkdbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.service.UpdateApkService;
import com.selvirel.video.qkdbase.update.dialog.UpdateApkDialog;
import com.selvirel.video.qkdcontent.FeedScreen;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The update flow from About: "有新版本，点击升级" opens the update dialog, "立即升级" downloads the package the version
 * answer names (with its progress notification), checks its md5 and hands it to the installer through the app's
 * FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void aboutsUpgradeDownloadsAndInstallsTheNewVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // The download writes to external storage, so the storage must be mounted and its stats
        // registered before the service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // The main screen is set up first, as at launch. The services it starts enter the same
        // queue that the loop below has to skip.
        Robolectric.buildActivity(MainActivity.class).setup();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The prompt appears only after the version check answers, so the test waits for it before
        // tapping.
        FeedScreen.waitForView(about.getWindow().getDecorView(), FeedScreen.text("有新版本，点击升级"));
        FeedScreen.tap(about.findViewById(R.id.check_update));
        // The tap opens the update dialog as the newest dialog. The cast fails if any other dialog
        // came later.
        UpdateApkDialog dialog = (UpdateApkDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FeedScreen.tap(dialog.findViewById(R.id.text_view_update));

        Intent download = shadowOf(app).getNextStartedService();
        // Pops started-service intents until it reaches the download service's intent.
        while (!UpdateApkService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();   // the main screen's services came first
        }
        // Building the service with its recorded intent and running its start command starts the
        // download.
        Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1001));
        // The installer is started only after the download and its md5 check finish, so the test
        // waits for it.
        Intent install = ApiServerRule.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package URI comes from the app's FileProvider, so its authority is the provider's.
        assertEquals("com.selvirel.video.provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
