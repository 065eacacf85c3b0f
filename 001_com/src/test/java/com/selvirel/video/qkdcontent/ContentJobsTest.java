/*
 * Drives content features end to end through real activities against the fake API server of
 * ApiServerRule. The features are comments, follow, the speech comment entry, hold-to-talk
 * recognition, the end ad, continue-play on Wi-Fi, the lock-screen feed, and the novel and H5 web
 * channels. Each test builds the activities it needs and finds views with FeedScreen's helpers. It
 * waits in real time, running the main looper, until a view, a toast or a server request count
 * shows up. Singleton state kept across tests is cleared before and after each test.
 */
package com.selvirel.video.qkdcontent;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.open;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.tapTab;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdcontent.manager.AudioRecordManager;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.weight.dialog.CommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Content jobs from the main screen's start: comments and follow on a small video, the long video detail's comment
 * entry, hold-to-talk into the comment box, the end ad of a first launch's first play, continue-play on Wi-Fi, the
 * lock-screen feed when the screen comes on, and the novel and H5 channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentJobsTest {
    /**
     * The phone number login uses for both the SMS captcha request and sign-in; the server keeps
     * that code under this number.
     */
    private static final String PHONE = "13800138001";

    /**
     * A fake API server for each test; its state gives request counts by path and the SMS code it
     * sent.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private Application app;

    /**
     * Runs both before and after each test, so no test inherits another test's kept feed page,
     * player or tap times.
     */
    @Before
    @After
    public void reset() {
        FeedScreen.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aCommentSentOnASmallVideoShowsInItsCommentSheetAndAnEmptyOneIsRefused() {
        // Comments need a signed-in user, so login runs before the detail opens.
        login();
        View detail = openSmallVideo();
        tap(waitForView(detail, id(R.id.small_detail_comment_list)));
        // The latest dialog is the comment input opened by tapping the comment list entry.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(waitForView(input, text("发送")));
        awaitToast("评论内容不能为空");
        assertEquals(1, server.state().getRequestCount("/comment/add"));
        // The old decor view is used again below; this only works if the entry shows the same
        // dialog, because waitForView only finds shown views.
        tap(waitForView(detail, id(R.id.small_detail_comment_list)));
        ((EditText) input.findViewById(R.id.dialog_comment_edt)).setText("湖面真安静");
        tap(waitForView(input, text("发送")));
        awaitToast("评论成功");
        assertEquals(2, server.state().getRequestCount("/comment/add"));
        // the sheet lists the video's comments (and its load-more row)
        tap(waitForView(detail, id(R.id.small_detail_comment_list)));
        // By now the latest dialog is the comment sheet, which must list the comment just sent.
        waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("湖面真安静"));
    }

    @Test
    public void aMembersLongVideoDetailShowsTheSpeechCommentEntryThatOpensTheCommentDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        login();
        // A fresh main screen; tapping the item's empty-view area opens the long-video detail.
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        tap(waitForView(root, id(R.id.ivideo_view_empty)));
        // the detail's recommend list has come
        waitForView(root, text("0次播放"));
        // the server's A/B config asks for the speech entry, which shows in place of the text entry
        tap(waitForView(root, id(R.id.video_detail_comment_speech)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id(R.id.dialog_comment_edt));
    }

    /**
     * Follow is checked twice: once by the request the server counts, and once by the fan count on
     * the author page.
     */
    @Test
    public void theSmallVideosFollowButtonFollowsAndTheAuthorPageCountsTheFan() {
        login();
        View detail = openSmallVideo();
        tap(waitForView(detail, id(R.id.tv_attention)));
        // The follow request goes out asynchronously, so the looper is run while polling the
        // server's count.
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/author/follow") == 1;
        });
        // Tapping the detail's media layout starts the author page, which open then builds from
        // the started intent.
        tap(waitForView(detail, id(R.id.small_detail_media_layout)));
        View author = open(AuthorHomePageActivity.class).getWindow().getDecorView();
        waitForView(author, text("已关注"));
        // The server counted one follower for this author after the follow.
        assertEquals("1", ((TextView) find(author, id(R.id.tv_fans_count))).getText().toString());
    }

    @Test
    public void followingAnotherAuthorsSmallVideoLeavesAnOpenAuthorPageAsItWas() {
        login();
        // The author page of a different author is opened first and kept open while a video by
        // another author is followed.
        View author = Robolectric.buildActivity(AuthorHomePageActivity.class, new Intent(app, AuthorHomePageActivity.class)
                .putExtra(AuthorHomePageActivity.EXTRA_AUTHOR_ID, "a104")).setup().get().getWindow().getDecorView();
        waitForView(author, text("山野行者"));
        // This view is read again at the end; its text must still be the unfollowed label after
        // the follow elsewhere.
        TextView attention = (TextView) find(author, id(R.id.tv_attention));
        View detail = openSmallVideo("海浪拍打礁石");
        tap(waitForView(detail, id(R.id.tv_attention)));
        awaitToast("关注成功");
        assertEquals("关注", attention.getText().toString());
    }

    @Test
    public void holdToTalkPutsTheRecognisedSpeechIntoTheCommentBox() {
        // Recording and writing the audio file need these runtime permissions; without them the
        // record button cannot start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // a microphone: a read takes the time its samples last (16 kHz, 16 bit, mono)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 16000 samples a second, 2 bytes each, a millisecond is 32 bytes; a read
                    // of 3200 bytes sleeps 100 ms, like a real microphone.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes, which lets the recording thread stop.
                    return 0;
                }
                return size;
            }
        });
        // a new process holds no gateway token: it comes with the detail
        AudioRecordManager.speechToken = null;
        View detail = openSmallVideo();
        // The detail fetches the gateway token; the recording needs it, so the test waits for that
        // request first.
        ApiServerRule.waitFor(() -> server.state().getRequestCount("/voice/getToken") > 0);
        tap(waitForView(detail, id(R.id.small_detail_comment_speech)));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View button = waitForView(dialog, id(R.id.btn_audio_record));
        long down = SystemClock.uptimeMillis();
        // The down event alone starts recording; the up event later reuses the same down time so
        // both belong to one gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitForView(dialog, text("请说话，手指松开则完毕"));
        // a hold of more than 0.8 s (real time: the recorder and its timer run on their own threads)
        long held = System.currentTimeMillis();
        // Real time is needed here because the recorder and its timer run on their own threads;
        // 1500 ms is well above the 0.8 s minimum hold.
        ApiServerRule.waitFor(() -> {
            idle(50);
            return System.currentTimeMillis() - held > 1500;
        });
        // Releasing ends the recording and sends it for recognition; the recognised text is then
        // written into the comment box.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        EditText edit = dialog.findViewById(R.id.dialog_comment_edt);
        ApiServerRule.waitFor(() -> {
            idle(100);
            return edit.getText().toString().startsWith("语音");
        });
        // Exactly one recognition request means one hold sent one recording.
        assertEquals(1, server.state().getRequestCount("/stream/v1/asr"));
    }

    @Test
    public void aFirstLaunchsFirstPlayEndsOnTheEndAd() {
        // a first launch: no ad config kept, the pools fill when the cold start brings it
        AdManager2.getInstance().release();
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        tap(waitForView(root, id(R.id.ivideo_play)));
        // reset cleared the accepted traffic tip, so the play tap first asks to continue and this
        // tap accepts.
        tap(waitForView(root, text("继续播放")));
        waitForView(root, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        ApiServerRule.waitFor(() -> server.state().getRequestCount("/app/getAdEnd") > 0);
        // The end ad is requested during playback; two seconds of real time let the server's
        // answer arrive before the clock jumps.
        long asked = System.currentTimeMillis();
        ApiServerRule.waitFor(() -> {
            idle(100);
            return System.currentTimeMillis() - asked > 2000;
        });
        // 370000 ms of looper time is enough to pass the end of the first video, where the end ad
        // appears.
        idle(370000);
        waitForView(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("cpc_video_feed_end_ad"));
    }

    @Test
    public void onWifiTheFeedGoesOnToTheNextVideo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active connected Wi-Fi network is what continue-play depends on; there is no
        // continue-play tap, since no traffic tip is expected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // the cold start's A/B config turns continue-play on
        ApiServerRule.waitFor(() -> {
            idle(100);
            return AbTestManager.getInstance().getConfig() != null;
        });
        tap(waitForView(root, id(R.id.ivideo_play)));
        waitForView(root, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        // The looper clock moves past the first video's end; the feed should then move on by
        // itself.
        idle(392000);
        ApiServerRule.waitFor(() -> {
            idle(1000);
            // A second read report is the next video starting; the looper keeps running in 1 s
            // steps until it comes.
            return server.state().getRequestCount("/video/read") == 2;
        });
        // the next video's title on its player's controls
        waitForView(root, text("办公室里的意外惊喜"));
    }

    @Test
    public void theScreenComingOnOpensTheLockScreenFeed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the cold start's A/B config gives the daily limit
        ApiServerRule.waitFor(() -> {
            idle(100);
            return AbTestManager.getInstance().getLockScreenFeed() > 0;
        });
        // a new process registers the screen receiver at start
        LockScreenManager.resetLimitCache();
        LockScreenManager.getInstance().initialize(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        View lock = open(LockScreenVideoActivity.class).getWindow().getDecorView();
        // The lock screen shows a clock as two digits, a colon and two digits, and a date line in
        // the app's format, then a feed video's title.
        waitForView(lock, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d\\d:\\d\\d"));
        waitForView(lock, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+月\\d+日 星期.*"));
        waitForView(lock, text("猫咪第一次见到黄瓜"));
    }

    @Test
    public void theNovelAndH5ChannelsLoadTheirPagesFromTheServersHost() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        tapTab(root, "小说");
        WebView novel = (WebView) waitForView(root, v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null);
        // The novel tab's web page must load from the API base URL, which points at this test's
        // server, with a query string after it.
        assertTrue(shadowOf(novel).getLastLoadedUrl().startsWith(UrlConstants.apiBaseUrl + "/novel_reader/index.html?"));
        tapTab(root, "活动");
        waitForView(root, v -> v instanceof WebView
                && (UrlConstants.apiBaseUrl + "/h5/activity.html").equals(shadowOf((WebView) v).getLastLoadedUrl()));
    }

    /**
     * Polls the text of the latest toast, running the main looper 100 ms per try, until it equals
     * the expected text.
     */
    private static void awaitToast(String text) {
        ApiServerRule.waitFor(() -> {
            idle(100);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Signs in with the SMS code the server sent, as the login screen does. */
    private void login() {
        // await blocks until the event carrying this request id arrives, so the SMS code exists
        // before sign-in asks for it.
        server.await(AccountEvent.class, QkdApi.getAccountApi().getSmsCaptcha(PHONE, "1", "", "").requestId);
        AccountEvent event = server.await(AccountEvent.class, QkdApi.getAccountApi()
                .loginToServer(PHONE, server.state().getSmsCode(PHONE), "", IAccountApi.TYPE_PHONE).requestId);
        // Saving the user is what makes later requests run as signed in.
        AccountUtil.getInstance().saveUser(((LoginResponse) event.data).getData());
    }

    /** Opens the first small video of the home tab's small-video channel. */
    private View openSmallVideo() {
        return openSmallVideo("清晨的湖面");
    }

    /** Opens the small video of that title from the home tab's small-video channel. */
    private View openSmallVideo(String title) {
        // Each call builds a fresh main screen, so a test that calls it twice or after another
        // setup gets a new activity.
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        tapTab(root, "小视频");
        // Small-video items show their title behind a fixed prefix, so the text to look for is the
        // prefix plus the title.
        tap(waitForView(root, text("小视频 " + title)));
        // The tap only records a started intent; open builds the detail from it, and waiting for
        // the title shows the detail has loaded.
        View detail = open(SmallVideoDetailActivity.class).getWindow().getDecorView();
        waitForView(detail, text(title));
        return detail;
    }
}
