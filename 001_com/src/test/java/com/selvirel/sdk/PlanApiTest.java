package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.plan.PlanEvent;
import com.selvirel.sdk.plan.model.RandomOpenModel;
import com.selvirel.sdk.plan.model.RandomOpenResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The plan API: the random red packet opens once a day; a second open is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void theRandomRedPacketOpensOnceAndASecondOpenIsRefused() {
        PlanEvent first = server.await(PlanEvent.class, QkdApi.getPlanApi().openRandom().requestId);
        assertEquals(PlanEvent.TYPE.OPEN_RANDOM, first.type);
        assertEquals(0, first.code);
        RandomOpenModel opened = ((RandomOpenResponse) first.data).getData();
        assertTrue(opened.getAmount(), Arrays.asList("0.10", "0.20", "0.30", "0.50", "0.88", "1.00").contains(opened.getAmount()));

        PlanEvent second = server.await(PlanEvent.class, QkdApi.getPlanApi().openRandom().requestId);
        assertNotEquals(0, second.code);
        assertNull(((RandomOpenResponse) second.data).getData());
    }
}
