package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.redpacket.model.PushRedPacketEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push red packet the red-packet page opens (as PushRedPacketPresenter asks): only a packet of a push message the
 * server handed out, with its secret, for a member, once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRedPacketApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @After
    public void logOut() {
        AccountUtil.getInstance().saveUser(null);
    }

    private int open(String id, String secret) {
        return server.await(PushRedPacketEvent.class,
                QkdApi.getPushRedPacketApi().requestPushRedPacket(id, secret).requestId).code;
    }

    @Test
    public void anIssuedPacketOpensOnceForAMember() {
        assertNotEquals(0, open("hb1001", "k9f3a2c7"));

        server.loginMember("13200132000");
        assertNotEquals(0, open("hb1001", "wrong"));
        assertNotEquals(0, open("hb9999", "k9f3a2c7"));
        assertEquals(0, open("hb1001", "k9f3a2c7"));
        assertNotEquals(0, open("hb1001", "k9f3a2c7"));
    }
}
