/*
 * Robolectric tests of the page that lists favourites or watch history, opened from the main
 * screen through MeScreens.open, with the "is_history" extra picking which list it shows.
 * Favourites are set up on the server through the SDK's social API, while history rows are written
 * straight into the local database, so each test checks its deletes against its own source. Both
 * tests share delete(), which enters edit mode, polls for the row's delete button, clicks it and
 * waits for the title to go.
 */
package com.selvirel.video.qkduser;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.video.qkdcontent.FeedScreen;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The me tab's lists: a member's favourites (two rows from the server, one deleted in edit mode) and a guest's
 * watch history (two rows from the local database, one deleted, then the rest cleared).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectOrHistoryTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Running after each test as well as before keeps the logged-in user and the collect database
     * from carrying into the next test of the same JVM.
     */
    @Before
    @After
    public void reset() {
        MeScreens.reset();
        QkdDBApi.getCollectDbApi().clearVideos(true);
    }

    /**
     * false opens the member's favourites and true opens the watch history, both through the same
     * route.
     */
    private View open(boolean history) {
        return MeScreens.open(CollectOrHistoryActivity.class, "qkan://app/collect", "is_history", history);
    }

    /** Enters edit mode and deletes the row with this title. */
    private void delete(View screen, String title) {
        tap(waitForView(screen, text("编辑")));
        // Edit mode's delete buttons appear only after the tap has been handled, so the search is
        // retried with idle time between tries until the button is found.
        ApiServerRule.waitFor(() -> {
            FeedScreen.idle(100);
            // The row is taken as the second parent above the title's text, and the delete button
            // is searched only inside it, so the button of another row is never clicked.
            View row = (View) find(screen, text(title)).getParent().getParent();
            return find(row, id(R.id.collect_delete_bt));
        }).performClick();
        ApiServerRule.waitFor(() -> find(screen, text(title)) == null);
    }

    @Test
    public void aMembersFavouritesListAndDeleteOne() {
        server.loginMember("13700137000");
        // Each favourite must be acknowledged with code 0 before the page opens, so both rows are
        // on the server when the list first loads.
        for (String video : new String[] {"1006", "1001"}) {
            assertEquals(0, server.await(SocialEvent.class,
                    QkdApi.getSocialApi().favoriteVideo("pv1", video, null).requestId).code);
        }
        View screen = open(false);
        waitForView(screen, text("街头小吃：煎饼果子"));
        waitForView(screen, text("猫咪第一次见到黄瓜"));

        delete(screen, "街头小吃：煎饼果子");
        // Asking the server for the first page of up to 20 favourites shows that the delete
        // reached the server and did not only change the screen.
        UserEvent listed = server.await(UserEvent.class, QkdApi.getUserApi().getCollectList(1, "", 20).requestId);
        assertEquals(1, ((HistoryVideoResponse) listed.data).getData().getItems().size());
        waitForView(screen, text("猫咪第一次见到黄瓜"));
    }

    @Test
    public void aGuestsWatchHistoryListDeleteOneAndClear() {
        // two videos watched, as the player's history rows are saved
        List<VideoHistoryEntity> watched = new ArrayList<>();
        for (String[] video : new String[][] {{"h1", "第一个看过的"}, {"h2", "第二个看过的"}}) {
            VideoItemModel model = new VideoItemModel();
            model.setId(video[0]);
            model.setTitle(video[1]);
            watched.add(VideoHistoryEntity.generateFromModel(model));
        }
        // The rows go straight into the history repository with no server call, as a guest's
        // history is kept.
        QkdDBApi.getHistoryRepository().saveHistoryList(watched);

        View screen = open(true);
        waitForView(screen, text("第一个看过的"));
        waitForView(screen, text("第二个看过的"));
        delete(screen, "第二个看过的");
        // An empty key with a limit of 20 reads all remaining history rows, so exactly one means
        // only the tapped row was removed.
        assertEquals(1, QkdDBApi.getCollectDbApi().queryHistory("", 20).size());

        // The first tap only opens a confirm dialog, and the rows are cleared once its own button
        // is tapped.
        tap(waitForView(screen, text("清空")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(waitForView(dialog.getWindow().getDecorView(), text("清空")));
        ApiServerRule.waitFor(() -> find(screen, text("第一个看过的")) == null);
        assertEquals(0, QkdDBApi.getCollectDbApi().queryHistory("", 20).size());
        assertNull(find(screen, text("第二个看过的")));
    }
}
