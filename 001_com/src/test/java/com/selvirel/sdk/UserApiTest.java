package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.HistoryVideoResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The user API: the videos the user collected (as VideoPresenter sends them) are in the favourites list, a page at a
 * time after the last row listed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private List<HistoryVideoModel> page(String lastId, int count, int eventType) {
        UserEvent event = server.await(UserEvent.class, QkdApi.getUserApi().getCollectList(1, lastId, count).requestId);
        assertEquals(eventType, event.type);
        return ((HistoryVideoResponse) event.data).getData().getItems();
    }

    @Test
    public void collectedVideosAreInTheFavouritesListPagedByTheLastRow() {
        for (String id : new String[] {"1006", "1001"}) {
            SocialEvent collected = server.await(SocialEvent.class,
                    QkdApi.getSocialApi().favoriteVideo("pv1", id, null).requestId);
            assertEquals(0, collected.code);
        }

        // as CollectPresenter refreshes the video tab (type 1, no cursor), then loads more after the last row
        List<HistoryVideoModel> first = page("", 1, 20);
        assertEquals(1, first.size());
        assertEquals("1001", first.get(0).getId());
        List<HistoryVideoModel> next = page("1001", 1, 22);
        assertEquals(1, next.size());
        assertEquals("1006", next.get(0).getId());
        assertEquals("街头小吃：煎饼果子", next.get(0).getTitle());
        assertTrue(page("1006", 1, 22).isEmpty());
    }
}
