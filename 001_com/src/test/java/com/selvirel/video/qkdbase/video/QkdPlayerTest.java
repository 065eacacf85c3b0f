/*
 * Exercises the app's player wrapper against Robolectric's shadow media player, which is given a
 * 10 s clip for one URL and a failing data source for another. Each test calls play, then advances
 * the paused main looper's clock so that preparation, progress, info events and completion happen.
 * The Recorder and the error listener append event names to one shared list, and the assertions
 * check which names are in it. JUnit builds a new instance for each test, so that list starts
 * empty every time.
 */
package com.selvirel.video.qkdbase.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's player wrapper over the player library, driven as the feed and the ads drive it. Robolectric's media
 * player is told the length of the test URLs (a host shim); the app's code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class QkdPlayerTest {
    /**
     * Registered in setUp as a 10000 ms clip that takes 100 ms to prepare and reports render start
     * 40 ms into playback.
     */
    private static final String URL = "http://127.0.0.1:1/media/1.mp4";
    /**
     * setUp makes setting this data source throw an IOException, so the player never reaches
     * prepared.
     */
    private static final String BAD_URL = "http://127.0.0.1:1/media/missing.mp4";

    /**
     * Events in arrival order, written by both listeners; assertions only ask whether an entry is
     * present.
     */
    private final List<String> calls = new ArrayList<>();
    private QkdPlayer player;

    @Before
    public void setUp() {
        // The arguments are the duration (10000 ms, which getDuration must return) and the
        // preparation delay (100 ms).
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The shadow player finds this media info by data source, so it must be registered before
        // any test calls play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        ShadowMediaPlayer.addException(DataSource.toDataSource(BAD_URL), new IOException("not found"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        // The view is set as the activity's content, so the player draws into a view that is
        // attached to a window.
        QkmPlayerView view = new QkmPlayerView(activity);
        activity.setContentView(view);
        player = new QkdPlayer(view, false, false);
        player.setInfoListener(new Recorder());
        player.setErrorListener(errorCode -> calls.add("error"));
    }

    @Test
    public void playsPausesSeeksCompletesAndReleases() {
        player.play(URL, new QkmPlayOption());
        // A 100 ms preparation plus the 40 ms render-start offset is 140 ms, so both events have
        // fired by 200 ms.
        advance(200);
        assertTrue(calls.contains("prepared"));
        assertTrue(calls.contains("renderStart"));
        assertTrue(player.isPlaying());

        advance(2000);
        long position = player.getCurrentPosition();
        // After 2000 ms of clock, less the 100 ms preparation, the position should be about 1900;
        // 1500 leaves some slack.
        assertTrue("progress " + position, position >= 1500);
        assertEquals(10000, player.getDuration());

        player.pauseIfPlaying();
        assertFalse(player.isPlaying());
        advance(1000);
        // The position while paused may drift by at most 300 ms while the clock moves on by 1000
        // ms.
        assertEquals(position, player.getCurrentPosition(), 300);
        player.resume();
        assertTrue(player.isPlaying());

        // About 2000 ms remain of the 10000 ms clip, so 9000 ms is enough to pass the end.
        advance(9000);
        assertTrue(calls.contains("completion:true"));
        assertFalse(player.isPlaying());

        player.destroy();
        // The play data is only reported once destroy runs.
        assertTrue(calls.contains("playData"));
    }

    @Test
    public void continuePlayStartsAtTheGivenPosition() {
        QkmPlayOption option = new QkmPlayOption();
        option.startTime = 4000;
        player.play(URL, option);
        advance(300);
        // The start time in the option should come through as a seek to 4000 before playback
        // continues.
        assertTrue(calls.contains("seekStart:4000"));
        assertTrue(calls.contains("seekComplete"));
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    @Test
    public void unplayableUrlReportsError() {
        player.play(BAD_URL, new QkmPlayOption());
        advance(100);
        assertTrue(calls.contains("error"));
        assertFalse(player.isPlaying());
        assertFalse(calls.contains("prepared"));
    }

    private static void advance(long ms) {
        // Runs every main-looper task that falls due within the span and moves the shadow clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Records only the callbacks the tests assert on; all other callbacks are deliberately left
     * empty.
     */
    private class Recorder implements IQkmPlayer.OnInfoListener {
        @Override public void onBufferingStart(int position) { }
        @Override public void onBufferingEnd(int position) { }
        @Override public void onInfo(int what) { }
        @Override public void onPrepared() { calls.add("prepared"); }
        @Override public void onRenderStart() { calls.add("renderStart"); }
        @Override public void onSeekStart(int position) { calls.add("seekStart:" + position); }
        @Override public void onSeekLoadComplete(int position) { calls.add("seekComplete"); }
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onCompletion(boolean isPlaySuccess, int errCode) { calls.add("completion:" + isPlaySuccess); }
        @Override public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) { }
        @Override public void onReportPlayData(QkmPlayData playData) { calls.add("playData"); }
        @Override public void onReplay(boolean isPlaySuccess) { }
    }
}
