package com.selvirel.video.qkdbase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.ui.front.ADBrowser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.splash.SplashDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.utils.ApplicationInitializeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * The splash ad at launch: shown from the first configured source in its dialog with a countdown and
 * dismissed on skip, timeout and click; dismissed after one fallback when the sources fail; and the launch/show
 * counters that decide whether a launch may show one.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private final List<SplashAdEvent> splashEvents = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
        // a main screen of an earlier test in this JVM may have left its splash queued and the splash flag up
        DialogManager.getInstance().clearCardList();
        AdManager2.getInstance().setFlag(false);
        // SpUtil keeps the preferences of the first test's application: start each test with fresh counters
        SpUtil.remove(AdManager2.SPLASH_LAUNCH_AMOUNT_KEY);
        SpUtil.remove(AdManager2.SPLASH_SHOW_AMOUNT_KEY);
        SpUtil.remove("key_splash_ad_date");
        // the image pipeline the splash layout draws with, as the main screen starts it
        ApplicationInitializeHelper.getInstance().runMiddleLevelSync();
        // the launcher's permission result enables the GDT source
        GdtAdManager.getInstance().setEnvEnabled(true);
    }

    @After
    public void tearDown() {
        // DialogManager outlives the test's activity: leave no splash up for the next test
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSplashAdEvent(SplashAdEvent event) {
        splashEvents.add(event);
    }

    /** Fetches the server's ad config, lets the test edit its JSON, and stores it as the app does. */
    private void storeAdConfig(Consumer<JsonObject> edit) {
        ConfigEvent event = server.await(ConfigEvent.class, QkdApi.getConfigApi().fetchAdConfig().requestId);
        assertTrue(event.success);
        AdConfigModel2 model = ((AdConfigResponse) event.data).getData().getAdConfig();
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(model).getAsJsonObject();
        edit.accept(json);
        AdManager2.getInstance().updateAdConfig(gson.fromJson(json, AdConfigModel2.class));
    }

    private static JsonObject splashRule(JsonObject config) {
        return config.getAsJsonObject("splash_ad");
    }

    /** The splash's source list as [ad_from, ad_slot_id] pairs, in order. */
    private static void splashSources(JsonObject config, Object... fromAndSlot) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < fromAndSlot.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("ad_from", (Integer) fromAndSlot[i]);
            item.addProperty("ad_slot_id", (String) fromAndSlot[i + 1]);
            list.add(item);
        }
        splashRule(config).add("ad_list", list);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int launchAmount() {
        return SpUtil.getData(AdManager2.SPLASH_LAUNCH_AMOUNT_KEY, 0);
    }

    private static int showAmount() {
        return SpUtil.getData(AdManager2.SPLASH_SHOW_AMOUNT_KEY, 0);
    }

    @Test
    public void theCpcSplashCountsDownAndEndsOnSkipTimeoutAndClick() {
        storeAdConfig(config -> { });   // cpc, csj, gdt; every launch, 3 a day, 5 s

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
        assertTrue(dialog.isShowing());
        assertTrue(AdManager2.getInstance().isFlag());

        // the first source (CPC) answers: its cover shows (the SDK sources keep it hidden), the show is counted and
        // the countdown runs once the cover image is set (the main screen's start already took some of it)
        idle(500);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_cpc_ad_cover).getVisibility());
        assertEquals(1, showAmount());
        TextView firstCountdown = dialog.findViewById(R.id.tv_ad_countdown);
        ApiServerRule.waitFor(() -> firstCountdown.getText().toString().endsWith("s │ 点击跳过"));

        dialog.findViewById(R.id.tv_ad_skip).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AdManager2.getInstance().isFlag());
        assertEquals(1, splashEvents.size());
        assertFalse(splashEvents.get(0).isAdShowing());
        // no other source was asked
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.fl_ad_container)).getChildCount());
        assertFalse(main.isFinishing());

        // the next launch counts its 5 s down and ends
        new SplashHelper().showSplashAd(main);
        Dialog timed = ShadowDialog.getLatestDialog();
        TextView countdown = timed.findViewById(R.id.tv_ad_countdown);
        // the image arrives in real time; the countdown starts when it is set
        ApiServerRule.waitFor(() -> countdown.getText().length() > 0);
        assertEquals("5s │ 点击跳过", countdown.getText().toString());
        idle(1000);
        assertEquals("4s │ 点击跳过", countdown.getText().toString());
        idle(4500);
        assertFalse(timed.isShowing());
        assertFalse(AdManager2.getInstance().isFlag());
        assertEquals(2, splashEvents.size());

        // the third one, from a fresh slot whose first ad is a plain one, is tapped: the SDK opens the ad's landing
        // page; the splash ends a second later
        storeAdConfig(config -> splashSources(config, 1, "cpc_splash_click"));
        new SplashHelper().showSplashAd(main);
        Dialog clicked = ShadowDialog.getLatestDialog();
        idle(500);
        clicked.findViewById(R.id.img_cpc_ad_cover).performClick();
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(ADBrowser.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getAction().endsWith("/h5/cpc_cpcsplashclick_1"));
        assertTrue(clicked.isShowing());
        idle(1000);
        assertFalse(clicked.isShowing());
        assertFalse(AdManager2.getInstance().isFlag());
        assertEquals(3, showAmount());
    }

    @Test
    public void aFailingFirstSourceFallsBackToTheNextOne() {
        storeAdConfig(config -> splashSources(config, 1, "", 3, "gdt_splash_ad"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashHelper().showSplashAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
        idle(500);

        // the GDT ad stands in the container, the SDK's tick drives the countdown
        ViewGroup container = dialog.findViewById(R.id.fl_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().contains("gdt_splash_ad"));
        assertTrue(dialog.isShowing());
        assertEquals(1, showAmount());
        TextView countdown = dialog.findViewById(R.id.tv_ad_countdown);
        assertEquals("5s │ 点击跳过", countdown.getText().toString());
        idle(1000);
        assertEquals("4s │ 点击跳过", countdown.getText().toString());

        dialog.findViewById(R.id.tv_ad_skip).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AdManager2.getInstance().isFlag());
        assertEquals(1, splashEvents.size());
    }

    @Test
    public void theSplashIsDismissedWhenTheFallbackFailsToo() {
        // both fail; only one fallback is tried (a second would go back to CPC and never end)
        storeAdConfig(config -> splashSources(config, 1, "", 3, ""));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashHelper().showSplashAd(activity);
        idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
        assertFalse(dialog.isShowing());
        assertFalse(AdManager2.getInstance().isFlag());
        assertEquals(1, splashEvents.size());
        assertFalse(splashEvents.get(0).isAdShowing());
        // a launch without an ad does not count toward the rule, nor as a show
        assertEquals(0, launchAmount());
        assertEquals(0, showAmount());
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.fl_ad_container)).getChildCount());
    }

    @Test
    public void launchTimesAndIntervalPickTheLaunchesThatShow() {
        storeAdConfig(config -> {
            splashRule(config).addProperty("launch_times", 1);
            splashRule(config).addProperty("launch_interval", 2);
        });
        AdManager2 ads = AdManager2.getInstance();
        // launch 1 is within launch_times; then every second launch after it
        assertFalse(ads.shouldShowSplash());
        assertFalse(ads.shouldShowSplash());
        assertTrue(ads.shouldShowSplash());
        assertFalse(ads.shouldShowSplash());
        assertTrue(ads.shouldShowSplash());
        assertEquals(5, launchAmount());
    }

    @Test
    public void maxTimesPerDayRefusesASecondShowTheSameDay() {
        storeAdConfig(config -> {
            splashSources(config, 3, "gdt_splash_ad");
            splashRule(config).addProperty("max_times_per_day", 1);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashHelper().showSplashAd(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        idle(500);
        assertTrue(first.isShowing());
        assertEquals(1, showAmount());
        first.findViewById(R.id.tv_ad_skip).performClick();
        idle(100);
        assertFalse(first.isShowing());

        // the second launch the same day shows nothing
        new SplashHelper().showSplashAd(activity);
        idle(500);
        assertSame(first, ShadowDialog.getLatestDialog());
        assertFalse(AdManager2.getInstance().isFlag());

        // the next day the count starts again
        long yesterday = Long.parseLong(new SimpleDateFormat("yyyyMMdd")
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        SpUtil.putData("key_splash_ad_date", yesterday);
        new SplashHelper().showSplashAd(activity);
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotNull(next);
        assertNotSame(first, next);
        assertTrue(next.isShowing());
    }
}
