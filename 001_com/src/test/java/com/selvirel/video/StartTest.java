package com.selvirel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start as a user meets it: the launcher forwards to the main screen through the router, a deep link opens
 * its page, two back presses within 2 s end the task, and a page that needs a member sends a logged-out user to login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the launcher's permission request, answered as a user would
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private Intent launch(Intent intent) {
        Robolectric.buildActivity(JumpActivity.class, intent.setClass(app, JumpActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theLauncherOpensTheMainScreenWithItsTabs() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cold", next.getStringExtra("start_mode"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(main.mBottomTabBar);
        assertTrue(main.mBottomTabBar.isShown());
        // the main screen's cold-start config came from the server replacement
        assertTrue(ApiServerRule.waitFor(() -> server.state().getRequestCount("/app/coldStart") > 0));
    }

    @Test
    public void aDeepLinkOpensItsPage() {
        Intent next = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qkd://video.selvirel.com?data={\"destClass\":\"about_us\"}")));
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsEndTheTask() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aMembersPageSendsALoggedOutUserToLogin() {
        assertFalse(AccountUtil.getInstance().isLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(Router.build("qkan://app/account_setting").go(activity));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
