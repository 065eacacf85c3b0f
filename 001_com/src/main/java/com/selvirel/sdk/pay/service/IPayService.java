/*
 * Retrofit interface for the six payment endpoints. Each method takes an endpoint string that is
 * placed into the path with encoded = true, so slashes and other reserved characters in it pass
 * through unescaped. It also takes a map whose entries all become query parameters, even on the
 * POST methods, which declare no body parameter. Alipay create, Alipay notify and WeChat create
 * use POST, while WeChat query, channel config and order list use GET. Replies are converted into
 * the matching Response subclasses.
 */
package com.selvirel.sdk.pay.service;

import com.selvirel.sdk.pay.model.CreateOrderInfoAliResponse;
import com.selvirel.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.selvirel.sdk.pay.model.GetOrderListResponse;
import com.selvirel.sdk.pay.model.GetPayPageInfoResponse;
import com.selvirel.sdk.pay.model.PayCallBackAliResponse;
import com.selvirel.sdk.pay.model.PayCallBackWeChatResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IPayService {

    @POST("{endpoint}/pay/order/alicreate")
    Call<CreateOrderInfoAliResponse> createAliOrder(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/pay/order/alinotifysyn")
    Call<PayCallBackAliResponse> payCallBackAli(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @POST("{endpoint}/pay/order/wxcreate")
    Call<CreateOrderInfoWeChatResponse> createWeChatOrder(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @GET("{endpoint}/pay/order/wxquery")
    Call<PayCallBackWeChatResponse> queryWeChatPay(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @GET("{endpoint}/pay/config/channels")
    Call<GetPayPageInfoResponse> getPayPageInfo(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);

    @GET("{endpoint}/pay/order/list")
    Call<GetOrderListResponse> getOrderList(@Path(value = "endpoint",encoded = true) String endpoint, @QueryMap Map<String, Object> map);
}
