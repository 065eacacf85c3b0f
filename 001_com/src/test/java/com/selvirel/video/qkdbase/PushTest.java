package com.selvirel.video.qkdbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.push.umeng.UmengPushService;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailForPushActivity;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A push message as the Umeng channel delivers it: its receipt is reported (410), the app shows its notification, and
 * a tap on it goes through the push router to the video it names, whose page reports the click (411), also when a
 * second push opens the detail already running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static final String MESSAGE = "{\"msg_id\":\"uu77\",\"display_type\":\"notification\",\"body\":{\"title\":\"新片上线\","
            + "\"after_open\":\"go_custom\",\"custom\":\"video\"},"
            + "\"extra\":{\"id\":\"77\",\"displayType\":2,\"contentType\":1,\"mainId\":\"1003\",\"title\":\"!!nickName!!，新片上线\"}}";

    @Test
    public void aDeliveredMessageIsReportedAndItsClickOpensItsVideo() throws Exception {
        // the app shows its notification (the nickname in the title); the user taps it
        Intent detail = tapped(MESSAGE, "，新片上线", VideoDetailActivity.class);
        JsonObject receipt = ApiServerRule.waitFor(() -> event(410, "is_click", "0"));
        assertEquals("1003", receipt.get("video_id").getAsString());
        assertEquals("1003", detail.getStringExtra("extra_news_video_id"));
        Robolectric.buildActivity(VideoDetailActivity.class, detail).setup();
        assertTrue(ApiServerRule.waitFor(() -> event(411, null, null)).toString().contains("77"));
    }

    @Test
    public void aSecondPushIntoARunningDetailReportsItsClick() throws Exception {
        ActivityController<SmallVideoDetailForPushActivity> small = Robolectric.buildActivity(
                SmallVideoDetailForPushActivity.class, tapped(push("81", 3, "1019"), "视频81", SmallVideoDetailForPushActivity.class)).setup();
        ApiServerRule.waitFor(() -> click("81"));
        // the router opens the running detail again (clear top, single top): it gets the new intent
        small.pause().newIntent(tapped(push("82", 3, "1020"), "视频82", SmallVideoDetailForPushActivity.class)).resume();
        assertEquals("1020", ApiServerRule.waitFor(() -> click("82")).get("content").getAsString());
        // the same for a long video's detail
        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(
                VideoDetailActivity.class, tapped(push("83", 1, "1001"), "视频83", VideoDetailActivity.class)).setup();
        ApiServerRule.waitFor(() -> click("83"));
        detail.pause().newIntent(tapped(push("84", 1, "1002"), "视频84", VideoDetailActivity.class)).resume();
        assertEquals("1002", ApiServerRule.waitFor(() -> click("84")).get("content").getAsString());
    }

    private static String push(String id, int contentType, String video) {
        return "{\"msg_id\":\"s" + id + "\",\"display_type\":\"notification\",\"body\":{\"title\":\"视频" + id + "\","
                + "\"after_open\":\"go_custom\",\"custom\":\"video\"},"
                + "\"extra\":{\"id\":\"" + id + "\",\"displayType\":2,\"contentType\":" + contentType
                + ",\"mainId\":\"" + video + "\",\"title\":\"视频" + id + "\"}}";
    }

    /**
     * The message delivered by the push service, its notification (the title ending so) tapped and routed: the
     * detail screen's intent.
     */
    private static Intent tapped(String message, String titleEnd, Class<?> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UmengPushService.class).create().get().onMessage(app, new Intent().putExtra("body", message));
        Notification shown = ApiServerRule.waitFor(() -> shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications().stream().filter(n -> String.valueOf(
                n.extras.getCharSequence(Notification.EXTRA_TITLE)).endsWith(titleEnd)).findFirst().orElse(null));
        shown.contentIntent.send();
        Intent router = shadowOf(app).getNextStartedActivity();
        assertEquals(PushRouterManagerActivity.class.getName(), router.getComponent().getClassName());
        Robolectric.buildActivity(PushRouterManagerActivity.class, router).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        return detail;
    }

    /** The push click report (411) of that push id. */
    private JsonObject click(String pushId) {
        return event(411, "push_id", pushId);
    }

    /** The first event of the cmd at the server (with that value in the field, when given). */
    private JsonObject event(int cmd, String field, String value) {
        for (JsonElement e : server.state().getEvents()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("cmd").getAsInt() == cmd && (field == null || o.has(field) && value.equals(o.get(field).getAsString()))) {
                return o;
            }
        }
        return null;
    }
}
