package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;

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
 * The user API: a video the user collected (as VideoPresenter sends it) is in the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void aCollectedVideoIsInTheFavouritesList() {
        SocialEvent collected = server.await(SocialEvent.class,
                QkdApi.getSocialApi().submitSocialRequest("pv1", "1006", null).requestId);
        assertEquals(0, collected.code);

        // as CollectPresenter refreshes the video tab (type 1, no keyword, page 1)
        UserEvent event = server.await(UserEvent.class, QkdApi.getUserApi().getCollectList(1, "", 1).requestId);
        assertEquals(11, event.type);
        List<HistoryVideoModel> items = ((HistoryVideoResponse) event.data).getData().getItems();
        assertEquals(1, items.size());
        assertEquals("1006", items.get(0).getId());
        assertEquals("街头小吃：煎饼果子", items.get(0).getTitle());
    }
}
