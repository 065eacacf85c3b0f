/*
 * Opens the random red packet without logging in, then checks that the PlanEvent posted for that
 * request is OPEN_RANDOM with code 0.
 */
package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.selvirel.sdk.plan.PlanEvent;
import com.selvirel.sdk.plan.model.RandomOpenModel;
import com.selvirel.sdk.plan.model.RandomOpenResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plan API: the random red packet opens with the balance the wallet dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void theRandomRedPacketOpensWithABalance() {
        PlanEvent first = server.await(PlanEvent.class, QkdApi.getPlanApi().openRandom().requestId);
        assertEquals(PlanEvent.TYPE.OPEN_RANDOM, first.type);
        assertEquals(0, first.code);
        RandomOpenModel opened = ((RandomOpenResponse) first.data).getData();
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing balance also
        // fails.
        assertFalse(TextUtils.isEmpty(opened.getBalance()));
    }
}
