package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The social API: a punished member's comment is answered with the punishment (the comment screens' appeal entry) and
 * not posted.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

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
