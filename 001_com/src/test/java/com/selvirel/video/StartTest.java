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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.widget.dialog.VideoListCardDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdcontent.FeedScreen;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import statistic.report.Report;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The app's start as a user meets it: the launcher forwards to the main screen through the router, a deep link opens
 * its page (and draws its images), back shows the back-press cards and two presses within 2 s end the task, a return
 * after half a minute reports the session time, and a page that needs a member sends a logged-out user to login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** ReportUtil's report of a post card shown. */
    private static final int CMD_POST_CARD_SHOW = 407;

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
    public void twoBackPressesWithinTwoSecondsEndTheTask() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the card manager outlives the tests: drop a card an earlier test kept (its picture on that test's server)
        Field pageCards = PostCardManager.class.getDeclaredField("pageCards");
        pageCards.setAccessible(true);
        ((Map<?, ?>) pageCards.get(PostCardManager.getInstance())).clear();
        // the preferences outlive the tests: no back-press card shown before
        SpUtil.remove("key_app_back_timestamp");
        SpUtil.remove("key_app_back_video_recom_timestamp");
        // the cold start (asked by the first main screen of a process) loads the back-press cards: the video list
        // (/popup/getQuit) and the main_back card (/popup/get, its picture downloaded ahead)
        ColdStartManager.getInstance().start("launch");
        ApiServerRule.waitFor(() -> server.state().getRequestCount("/popup/getQuit") > 0
                && server.state().getRequestCount("/media/cover/popup3.png") > 0);
        settle();
        // DialogManager outlives the tests' activities: leave no dialog of another test in the queue
        DialogManager.getInstance().clearCardList();
        pressBack(main);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoListCardDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // the list card was shown less than 300 s ago: the first press shows the main_back card
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        // the main_back card went to the dialog queue once its picture was loaded, and was reported
        settle();
        Report.flush();
        assertEquals("p3", ApiServerRule.waitFor(() -> event(CMD_POST_CARD_SHOW, "place", "3")).get("card_id").getAsString());
    }

    /** The first event of the cmd at the server (with the value under the key, when given). */
    private JsonObject event(int cmd, String key, String value) {
        for (JsonElement e : server.state().getEvents()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("cmd").getAsInt() == cmd && (key == null || o.has(key) && value.equals(o.get(key).getAsString()))) {
                return o;
            }
        }
        return null;
    }

    /** Lets a card's picture arrive (real time) and the card manager's 500 ms post run (less than the 1 s after
     * which the launch dialogs start). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        FeedScreen.idle(600);
    }

    private static void pressBack(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aDeepLinkIntoTheVideoDetailDrawsItsImages() {
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("qkd://video.selvirel.com?data={\"destClass\":"
                + "\"video_detail\",\"params\":{\"extra_news_video_id\":\"1003\",\"extra_news_id_only\":true}}")));
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // its layout holds image views, which need the image pipeline as they inflate
        Robolectric.buildActivity(VideoDetailActivity.class, next).setup();
        assertTrue(Fresco.hasBeenInitialized());
    }

    @Test
    public void aReturnAfterHalfAMinuteReportsTheSessionTime() {
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        FeedScreen.idle(10000);
        about.pause();
        FeedScreen.idle(40000);
        about.resume();
        JsonObject session = ApiServerRule.waitFor(() -> event(136, null, null));
        assertEquals(10, session.get("app_used_time").getAsInt());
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
