package com.selvirel.video.qkdcontent;

import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.AbTestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab as the main screen opens it: the channel tabs and the first channel's feed come from the server, and
 * a like from the feed is kept by the server and shown on the item; a tapped video plays to its end panel, and the
 * traffic tip collects it; load more appends, a failed list shows the error state, and the kept first page is shown
 * at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Before
    @After
    public void reset() {
        FeedScreen.reset();
    }

    @Test
    public void theHomeTabShowsTheChannelsAndTheFirstChannelsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = ApiServerRule.waitFor(() -> {
            idle(100);
            List<String> shown = new ArrayList<>();
            collect(main.getWindow().getDecorView(), shown);
            return shown.stream().anyMatch(t -> t.endsWith("猫咪第一次见到黄瓜")) ? shown : null;
        });
        // the channel list and the recommend channel's first page, as the data file of the server replacement has them
        assertTrue(texts.containsAll(java.util.Arrays.asList("推荐", "搞笑", "美食", "音乐", "连续剧", "小视频")));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith("办公室里的意外惊喜")));
        assertTrue(server.state().getRequestCount("/video/getList") > 0);
    }

    @Test
    public void aLikeFromTheFeedReachesTheServerAndChangesTheItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView like = (TextView) waitForView(main.getWindow().getDecorView(), id(R.id.ivideo_text_like));
        assertEquals("0", like.getText().toString());
        like.performClick();
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/video/addThumbs") == 1 && "1".contentEquals(like.getText());
        });
        assertTrue(like.isSelected());
    }

    @Test
    public void aTappedVideoIsCollectedFromTheTrafficTipAndPlaysToItsEndPanel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitForView(root, id(R.id.ivideo_play)).performClick();
        // the host's network is a mobile one: the traffic tip asks first, and can collect the video for later
        waitForView(root, text("收藏稍后观看")).performClick();
        TextView collected = (TextView) waitForView(root, text("视频已收藏"));
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/video/favorite") == 1;
        });
        assertTrue(collected.isShown());

        waitForView(root, text("继续播放")).performClick();
        QkmPlayerView player = (QkmPlayerView) waitForView(root, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        idle(2000);
        assertTrue(player.QkmGetCurrentPos() >= 1500);
        // 6:31 later the feed's end panel offers the replay and the share targets
        idle(400000);
        waitForView(root, text("重播"));
        assertTrue(server.state().getRequestCount("/video/view") > 0);
    }

    @Test
    public void loadMoreAppendsTheNextPageAndPullToRefreshAsksAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) waitForView(root, v -> v.getId() == R.id.video_tab_recycler_view
                && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 3);
        List<VideoItemModel> data = ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
        assertEquals("1010", lastVideoId(data));

        list.scrollToPosition(data.size() - 1);
        ApiServerRule.waitFor(() -> {
            idle(100);
            return "1012".equals(lastVideoId(data));
        });

        list.scrollToPosition(0);
        idle(500);
        int requests = server.state().getRequestCount("/video/getList");
        drag((View) list.getParent(), 600);
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/video/getList") > requests && "1010".equals(lastVideoId(data));
        });
        assertEquals("1001", data.get(0).getId());
    }

    @Test
    public void aFailedListShowsTheErrorStateAndRetryLoadsIt() throws IOException {
        String base = UrlConstants.apiBaseUrl;
        UrlConstants.setBaseUrl(closedHost());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitForView(root, text("网络错误，请稍后重试"));

        UrlConstants.setBaseUrl(base);
        waitForView(root, id(R.id.empty_button)).performClick();
        waitForView(root, text("搞笑 猫咪第一次见到黄瓜"));
    }

    @Test
    public void theKeptFirstPageIsShownAtTheNextStartWithoutAListRequest() throws IOException {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForView(first.getWindow().getDecorView(), text("搞笑 猫咪第一次见到黄瓜"));
        // the cold start's A/B switch turns the list cache on; the next refresh's first page is kept
        ApiServerRule.waitFor(() -> {
            idle(100);
            return AbTestManager.getInstance().isFeedRefreshCacheEnabled();
        });
        View list = first.findViewById(R.id.video_tab_recycler_view);
        drag((View) list.getParent(), 600);
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/video/getList") == 2;
        });
        idle(1000);

        UrlConstants.setBaseUrl(closedHost());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForView(next.getWindow().getDecorView(), text("搞笑 猫咪第一次见到黄瓜"));
        assertEquals(2, server.state().getRequestCount("/video/getList"));
    }

    /** The id of the list's last video (an ad slot may follow it). */
    private static String lastVideoId(List<VideoItemModel> data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getItemType() != 4) {
                return data.get(i).getId();
            }
        }
        return null;
    }

    /** A host on this machine where nothing listens. */
    private static String closedHost() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A finger pulling the view down by the given pixels, in steps. */
    private static void drag(View view, int pixels) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            idle(16);
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + pixels * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + pixels, 0));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
