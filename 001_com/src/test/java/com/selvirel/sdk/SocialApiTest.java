package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The social API: a like (what the detail screens send through fetchSocialInfo) is counted once per user.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void aLikeIsCountedAndASecondLikeIsRefused() {
        SocialEvent first = server.await(SocialEvent.class, QkdApi.getSocialApi().fetchSocialInfo("1005").requestId);
        assertTrue(first.success);
        assertEquals(0, first.code);

        VideoEvent detail = server.await(VideoEvent.class, QkdApi.getVideoApi().requestVideoDetail("1005", 0).requestId);
        VideoItemModel video = ((VideoItemResponse) detail.data).getData().get(0);
        assertEquals("1", video.getThumbsNum());
        assertEquals(1, video.getHasThumbs());

        SocialEvent second = server.await(SocialEvent.class, QkdApi.getSocialApi().fetchSocialInfo("1005").requestId);
        assertTrue(second.success);
        assertEquals(-4003, second.code);
    }
}
