/*
 * Covers the feed item actions reached from the main screen's home tab against the fake API
 * server. These are dislike and copy link from the more sheet, the author page and detail from the
 * small-video channel, and full screen with back and replay. It also covers the album channel's
 * header and next episode, and the auto-refresh timer. Each test builds activities and waits on
 * views or server request counts through FeedScreen's helpers. It moves the main looper clock far
 * ahead to reach a video's end. The videos helper reads the adapter data of a feed RecyclerView,
 * so assertions can check which item comes first.
 */
package com.selvirel.video.qkdcontent;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.open;
import static com.selvirel.video.qkdcontent.FeedScreen.tapTab;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.ShareConfigManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.SocialShareActivity;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The feed's other item actions from the home tab as the main screen opens it: dislike with a reason from the more
 * button's sheet, copy link from that sheet, the author page and a small video from the small-video channel, the end panel's replay and full
 * screen, the album channel's header and next episode, and the auto-refresh timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedActionsTest {
    /**
     * A fake API server for each test; tests count requests by path to confirm an action reached
     * it.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Runs before and after each test, so a test does not start with another test's kept player,
     * feed page or tap times.
     */
    @Before
    @After
    public void reset() {
        FeedScreen.reset();
    }

    @Test
    public void aDislikeWithAReasonFromTheMoreSheetReachesTheServerAndRemovesTheVideo() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        RecyclerView list = (RecyclerView) waitForView(root, id(R.id.video_tab_recycler_view));
        // the reasons come with the cold start
        ApiServerRule.waitFor(() -> !SpUtil.getData("key_dislike_config_list", "").isEmpty());
        tap(waitForView(root, id(R.id.ivideo_img_more)));
        View sheet = open(SocialShareActivity.class).getWindow().getDecorView();
        View label = waitForView(sheet, text("不感兴趣"));
        // The label text is not the click target; the icon next to it, under the same parent, is.
        tap(((View) label.getParent()).findViewById(R.id.view_btn_share_iv));

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(waitForView(dialog, text("看过了")));
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/video/unlike") == 1;
        });
        // Once the first video is disliked it leaves the list, so the item behind it, id 1002,
        // comes first.
        assertEquals("1002", videos(list).get(0).getId());
    }

    @Test
    public void copyLinkFromTheMoreSheetPutsTheVideosShareTextOnTheClipboard() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        RecyclerView list = (RecyclerView) waitForView(root, id(R.id.video_tab_recycler_view));
        // the share scenes come with the cold start
        ApiServerRule.waitFor(() -> ShareConfigManager.getInstance().getShareSceneBody("video1") != null);
        tap(waitForView(root, id(R.id.ivideo_img_more)));
        View sheet = open(SocialShareActivity.class).getWindow().getDecorView();
        View label = waitForView(sheet, text("复制链接"));
        tap(((View) label.getParent()).findViewById(R.id.view_btn_share_iv));

        ClipboardManager clipboard = (ClipboardManager) list.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is the scene's fixed lines, then the first video's share URL with the
        // share type and channel query appended.
        assertEquals("分享一个好看的视频\n点开链接就能看，快来一起看吧\n" + videos(list).get(0).getShareUrl()
                + "&share_type=video&share_channel=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmallVideoChannelOpensTheAuthorPageAndTheSmallVideosDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        tapTab(root, "小视频");
        // The author's name on a small-video item opens that author's page.
        tap(waitForView(root, text("山野行者")));
        View author = open(AuthorHomePageActivity.class).getWindow().getDecorView();
        // the author's name and work count as the server has them
        waitForView(author, text("6"));
        assertTrue(find(author, text("山野行者")) != null);

        // The main screen is still built, so the same root can be tapped again to open a small
        // video's detail.
        tap(waitForView(root, text("小视频 清晨的湖面")));
        View detail = open(SmallVideoDetailActivity.class).getWindow().getDecorView();
        waitForView(detail, text("清晨的湖面"));
    }

    @Test
    public void fullScreenTogglesAndBackLeavesItAndTheEndPanelsReplayPlaysAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        tap(waitForView(root, id(R.id.ivideo_play)));
        tap(waitForView(root, text("继续播放")));
        QkmPlayerView player = (QkmPlayerView) waitForView(root, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        // The full-screen button is a sibling of the player in the controls layout, and its text
        // changes with the mode.
        TextView fullScreen = ((View) player.getParent()).findViewById(R.id.player_fullscreen_btn);
        View controls = (View) player.getParent();
        // The item holding the controls is kept so the test can check that they come back to it
        // after full screen.
        ViewGroup item = (ViewGroup) controls.getParent();
        tap(fullScreen);
        assertEquals("退出", fullScreen.getText().toString());
        // the player and its controls lie over the whole window, channel bar and tabs included
        assertEquals(android.R.id.content, ((View) controls.getParent()).getId());
        // Back must leave full screen and put the controls back in the item, without finishing the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("全屏", fullScreen.getText().toString());
        assertEquals(item, controls.getParent());
        assertFalse(main.isFinishing());

        // 400000 ms of looper time runs past the video's end, which shows the end panel and its
        // replay button.
        idle(400000);
        tap(waitForView(root, text("重播")));
        ApiServerRule.waitFor(() -> {
            idle(100);
            return player.QkmIsPlaying() && server.state().getRequestCount("/video/read") == 2;
        });
        idle(2000);
        // Two seconds after replay the position lies between 1500 and 10000, so playback started
        // again from the beginning.
        assertTrue(player.QkmGetCurrentPos() >= 1500 && player.QkmGetCurrentPos() < 10000);
    }

    @Test
    public void theAlbumChannelShowsItsHeaderAndTheEndPanelPlaysTheNextEpisode() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        tapTab(root, "连续剧");
        // The header title is found first; walking up the parents reaches the channel's
        // RecyclerView, and later searches stay inside that page.
        View hot = waitForView(root, text("热门专辑"));
        View page = hot;
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        // the banner's recommendation line and the hot grid's albums, from the list's first page
        waitForView(page, text("山村四季，一集一景"));
        waitForView(page, text("跟着镜头走进山村的四季。"));
        waitForView(page, text("一道菜一个故事。"));

        tap(waitForView(page, id(R.id.ivideo_play)));
        tap(waitForView(page, text("继续播放")));
        waitForView(page, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        // the next episode comes with the recommendation the play asks for: let its answer arrive (real time) first
        ApiServerRule.waitFor(() -> server.state().getRequestCount("/video/getRecommend") > 0);
        long asked = System.currentTimeMillis();
        ApiServerRule.waitFor(() -> System.currentTimeMillis() - asked > 500);
        // 1400000 ms of looper time runs past the episode's end, which shows the end panel with
        // the next-episode button.
        idle(1400000);
        tap(waitForView(page, text("下一集")));
        QkmPlayerView player = (QkmPlayerView) waitForView(page, v -> v instanceof QkmPlayerView && ((QkmPlayerView) v).QkmIsPlaying());
        // After the next episode starts, the list's first item is episode 1014, and its position
        // under 10000 shows it has just begun.
        assertEquals("1014", videos((RecyclerView) page).get(0).getId());
        assertTrue(player.QkmGetCurrentPos() < 10000);
    }

    @Test
    public void theAutoRefreshTimerRefreshesTheFeedWithoutItsAdAfterItsInterval() {
        // a first start keeps the cold start's A/B config, which turns the timer on
        Robolectric.buildActivity(MainActivity.class).setup();
        ApiServerRule.waitFor(() -> {
            idle(100);
            return AbTestManager.getInstance().isAutoRefresh();
        });
        // the next start is a new process: the once-a-process timer starts clear
        AutoRefreshHelper.getInstance().removeAutoRefresh("0");
        AutoRefreshHelper.getInstance().resetFirstRefresh();
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // The list is ready once it holds an item of type 4, which the refresh is expected to
        // drop.
        RecyclerView list = (RecyclerView) waitForView(root, v -> v.getId() == R.id.video_tab_recycler_view
                && videos((RecyclerView) v).stream().anyMatch(item -> item.getItemType() == 4));
        int requests = server.state().getRequestCount("/video/getList");
        // After 20 s of looper time no extra list request has gone out, since the interval has not
        // passed yet.
        idle(20000);
        assertEquals(requests, server.state().getRequestCount("/video/getList"));
        ApiServerRule.waitFor(() -> {
            idle(100);
            // Exactly one more list request, more than three items and none of type 4 mean the
            // timer refreshed the feed once.
            return server.state().getRequestCount("/video/getList") == requests + 1
                    && videos(list).size() > 3 && videos(list).stream().noneMatch(item -> item.getItemType() == 4);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<VideoItemModel> videos(RecyclerView list) {
        // Returns an empty list until an adapter is set, so predicates can call it before the feed
        // has loaded.
        return list.getAdapter() == null ? java.util.Collections.emptyList()
                : ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
    }

}
