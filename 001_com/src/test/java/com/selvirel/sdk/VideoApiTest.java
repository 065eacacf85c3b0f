package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video API: a channel's feed comes back with the videos the catalogue files under that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void channelRefreshListsTheChannelsVideos() {
        // as VideoPresenter refreshes a normal channel (list type 1, op 2 = refresh, plain list view)
        EMRequest request = QkdApi.getVideoApi().requestVideoList(1, 1, 1, 1, 2, false, "", 1, null);

        VideoEvent event = server.await(VideoEvent.class, request.requestId);
        assertTrue(event.success);
        assertEquals(2, event.type);
        VideoListResponse body = (VideoListResponse) event.data;
        assertEquals(0, body.getCode());
        List<String> ids = new ArrayList<>();
        for (VideoItemModel item : body.getData().getItems()) {
            ids.add(item.getId());
        }
        // the long-video feed's ad slot stands after the second video
        assertEquals(Arrays.asList("1001", "1002", "ad_video_feed_ad_1002", "1003", "1004"), ids);
        assertEquals("猫咪第一次见到黄瓜", body.getData().getItems().get(0).getTitle());
    }
}
