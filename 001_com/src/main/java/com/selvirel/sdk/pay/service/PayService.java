/*
 * Builds the Retrofit calls behind PayApiImpl. Each static method starts from buildCommonParams
 * and adds its own query keys. It then passes the map through applyRequestSecurity and uses the
 * map that step returns. Finally it creates the call on the shared IPayService against
 * UrlConstants.mediaBaseUrl. Calls are returned unexecuted, and the caller enqueues them. The
 * IPayService proxy is built the first time any method reaches InstanceHolder, from the Retrofit
 * instance held by HttpConnector.
 */
package com.selvirel.sdk.pay.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.pay.model.CreateOrderInfoAliResponse;
import com.selvirel.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.selvirel.sdk.pay.model.GetOrderListResponse;
import com.selvirel.sdk.pay.model.GetPayPageInfoResponse;
import com.selvirel.sdk.pay.model.PayCallBackAliResponse;
import com.selvirel.sdk.pay.model.PayCallBackWeChatResponse;

import java.util.Map;

import retrofit2.Call;

public final class PayService extends BaseQkdHttpService {

    public static Call<CreateOrderInfoAliResponse> createAliOrderCall(int amount, String name) {
        Map<String, Object> map = buildCommonParams();
        map.put("amount", amount);
        map.put("name", name);
        // Reassigning matters: the map sent is the one applyRequestSecurity returns, and it runs
        // after every key is added so it sees the full parameter set.
        map = applyRequestSecurity(map);
        return InstanceHolder.payService.createAliOrder(UrlConstants.mediaBaseUrl, map);
    }

    public static Call<PayCallBackAliResponse> payCallBackAliCall(String result, String resultStatus, String outTradeNo) {
        Map<String, Object> map = buildCommonParams();
        map.put("result_status", resultStatus);
        map.put("result", result);
        map.put("out_trade_no", outTradeNo);
        map = applyRequestSecurity(map);
        return InstanceHolder.payService.payCallBackAli(UrlConstants.mediaBaseUrl, map);
    }

    public static Call<CreateOrderInfoWeChatResponse> createWeChatOrderCall(int amount, String name) {
        Map<String, Object> map = buildCommonParams();
        map.put("amount", amount);
        map.put("name", name);
        map = applyRequestSecurity(map);
        return InstanceHolder.payService.createWeChatOrder(UrlConstants.mediaBaseUrl, map);
    }

    public static Call<PayCallBackWeChatResponse> payCallBackWeChatCall(String result, String resultStatus, String outTradeNo) {
        Map<String, Object> map = buildCommonParams();
        map.put("out_trade_no", outTradeNo);
        map = applyRequestSecurity(map);
        // Queries the WeChat order through the GET endpoint, keyed by out_trade_no.
        return InstanceHolder.payService.queryWeChatPay(UrlConstants.mediaBaseUrl, map);
    }

    public static Call<GetPayPageInfoResponse> getPayPageInfoCall(String appType) {
        Map<String, Object> map = buildCommonParams();
        // withAmount is fixed at 1 for every pay page request.
        map.put("withAmount", 1);
        map = applyRequestSecurity(map);
        return InstanceHolder.payService.getPayPageInfo(UrlConstants.mediaBaseUrl, map);
    }

    public static Call<GetOrderListResponse> getOrderListCall(int page, int pageSize) {
        Map<String, Object> map = buildCommonParams();
        // page and page_size go to the server as given; this layer does not check them.
        map.put("page",page);
        map.put("page_size",pageSize);
        map = applyRequestSecurity(map);
        return InstanceHolder.payService.getOrderList(UrlConstants.mediaBaseUrl, map);
    }

    /**
     * Holder idiom: the JVM initializes this class once, on first access and under its
     * class-initialization lock, so every caller sees the same proxy without explicit locking.
     */
    private static class InstanceHolder {
        private static final IPayService payService = HttpConnector.InstanceHolder.retrofit.create(IPayService.class);
    }
}
