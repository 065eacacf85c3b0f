package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The social API: a like (what the detail screens send through fetchSocialInfo) is counted once per user; a punished
 * member's comment is answered with the punishment (the comment screens' appeal entry) and not posted.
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

    @Test
    public void aPunishedMembersCommentIsAnsweredWithThePunishment() {
        server.loginMember("13300133000");
        SocialEvent sent = server.await(SocialEvent.class,
                QkdApi.getSocialApi().sendComment("1005", "这个视频真好看", null, null, null, null, 0).requestId);
        SendCommentResponse response = (SendCommentResponse) sent.data;
        assertTrue(response.success());
        assertEquals("你的账号已被禁言7天", response.getMessage());
        CommentInfo.Forbidden forbidden = response.getData().getForbidden();
        assertEquals(1, forbidden.getType());
        assertEquals("7天", forbidden.getTermName());
    }

    @After
    public void logOut() {
        AccountUtil.getInstance().saveUser(null);
    }
}
