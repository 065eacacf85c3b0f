/*
 * Two checks on the request layer, both through the rule's server. One reads back the parameters
 * the server recorded for a /video/read call. The other points the base URL at a port with nothing
 * listening and waits for the failure event.
 */
package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.util.ContextUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;

/**
 * What every request rests on: the common parameters and the signature BaseQkdHttpService adds, as the server
 * receives them, and the failure event BaseApi posts when no answer comes.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void aRequestCarriesTheCommonParametersAndASign() {
        // Whole seconds taken before the call; the time the server received must fall between this
        // and the seconds read after the event.
        long before = System.currentTimeMillis() / 1000;
        VideoEvent event = server.await(VideoEvent.class,
                QkdApi.getVideoApi().readVideo("1001", "{\"from\":\"1\",\"show_view\":1}").requestId);
        assertEquals(0, event.code);

        // getReports keeps the parameters of each call by path, so entry 0 is the one sent by
        // readVideo above.
        Map<String, String> sent = server.state().getReports("/video/read").get(0);
        assertEquals("1001", sent.get("video_id"));
        assertEquals("{\"from\":\"1\",\"show_view\":1}", sent.get("video_extend"));
        assertEquals("android", sent.get("os"));
        assertEquals(OSUtil.getDeviceCode(ContextUtil.getContext()), sent.get("device"));
        assertEquals(OSUtil.getInnerVersion(), sent.get("version"));
        // Only presence is checked for these four keys, not their values.
        assertTrue(sent.containsKey("token") && sent.containsKey("tk") && sent.containsKey("tuid") && sent.containsKey("sign"));
        long time = Long.parseLong(sent.get("time"));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void aRequestThatGetsNoAnswerPostsAFailureEvent() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port; closing the socket at once leaves that port with no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        UrlConstants.setBaseUrl("http://127.0.0.1:" + closedPort);

        ConfigEvent event = server.await(ConfigEvent.class,
                QkdApi.getConfigApi().fetchColdStart("132", "device-1", "Pixel", "").requestId);

        assertFalse(event.success);
        assertEquals(5, event.type);
        assertEquals(-1, event.code);
        assertNull(event.data);
    }
}
