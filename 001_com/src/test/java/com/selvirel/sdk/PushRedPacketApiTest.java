package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.redpacket.model.PushRedPacketEvent;
import com.selvirel.sdk.redpacket.model.PushRedPacketResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push red packet the red-packet page opens (as PushRedPacketPresenter asks): a member opens the packet of a push
 * message with its secret and gets the balance the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRedPacketApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @After
    public void logOut() {
        AccountUtil.getInstance().saveUser(null);
    }

    @Test
    public void anIssuedPacketOpensForAMember() {
        server.loginMember("13200132000");
        PushRedPacketEvent event = server.await(PushRedPacketEvent.class,
                QkdApi.getPushRedPacketApi().requestPushRedPacket("hb1001", "k9f3a2c7").requestId);
        assertEquals(0, event.code);
        assertFalse(TextUtils.isEmpty(((PushRedPacketResponse) event.data).getData().getBalance()));
    }
}
