/*
 * Logs a member in through the rule's SMS flow, creates an order of 600 with createAliOrder, then
 * asks for the first page of ten orders and checks the new order by trade number, amount and
 * success flag. The rule matches each call's requestId against the PayEvent the API posts.
 */
package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.pay.PayEvent;
import com.selvirel.sdk.pay.model.CreateOrderInfoAliResponse;
import com.selvirel.sdk.pay.model.GetOrderListResponse;
import com.selvirel.sdk.pay.model.OrderItemModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The pay API: an order created by a signed-in member shows in the order list, unpaid (no payment is taken).
 */
@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    private static final String PHONE = "13900139000";

    @Rule
    public ApiServerRule server = new ApiServerRule();

    @After
    public void logOut() {
        // Saving a null user logs the member out, so the next test using AccountUtil's shared
        // instance starts signed out.
        AccountUtil.getInstance().saveUser(null);
    }

    @Test
    public void aCreatedOrderIsListedUnpaid() {
        server.loginMember(PHONE);

        PayEvent created = server.await(PayEvent.class, QkdApi.getPayApi().createAliOrder(600, "6元").requestId);
        assertEquals(0, created.code);
        String tradeNo = ((CreateOrderInfoAliResponse) created.data).getData().getOutTradeNo();

        // as OrderListPresenter asks for the first page
        PayEvent listed = server.await(PayEvent.class, QkdApi.getPayApi().getOrderList(1, 10).requestId);
        assertEquals(0, listed.code);
        List<OrderItemModel> orders = ((GetOrderListResponse) listed.data).getData().getItems();
        // One row only: the rule starts a new server for each test, so only the order created
        // above is listed.
        assertEquals(1, orders.size());
        assertEquals(tradeNo, orders.get(0).getOutTradeNo());
        assertEquals(600, orders.get(0).getAmount());
        assertFalse(orders.get(0).isSuccess());
    }
}
