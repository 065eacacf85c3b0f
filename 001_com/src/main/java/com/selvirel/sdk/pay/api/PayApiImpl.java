/*
 * Wraps each payment endpoint as an asynchronous request. A method creates an EMRequest, asks
 * PayService for a ready-built Retrofit Call, enqueues it, and returns the request with that call
 * attached. When the call completes, its callback passes the decoded body, or a failure, to the
 * inherited dispatchResponse or dispatchFailure. Each dispatch is tagged with the request's id and
 * an integer type naming the endpoint. The anonymous callbacks capture the request object, so they
 * report whatever requestId holds when the reply arrives. Events come from createEvent, which
 * delegates to createPayEvent.
 */
package com.selvirel.sdk.pay.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.pay.PayEvent;
import com.selvirel.sdk.pay.model.CreateOrderInfoAliResponse;
import com.selvirel.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.selvirel.sdk.pay.model.GetOrderListResponse;
import com.selvirel.sdk.pay.model.GetPayPageInfoResponse;
import com.selvirel.sdk.pay.model.PayCallBackAliResponse;
import com.selvirel.sdk.pay.model.PayCallBackWeChatResponse;
import com.selvirel.sdk.pay.service.PayService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayApiImpl extends BaseApi implements IPayApi {

    /**
     * Type codes sent with every dispatch so a listener can tell which endpoint a result belongs
     * to; the six values 0 to 5 are distinct and each is used by exactly one method, so a new
     * endpoint needs a fresh value.
     */
    private static final int REQUEST_TYPE_IALI_ORDER = 0;
    private static final int REQUEST_TYPE_PAY_CALL_BACK_ALI = 1;
    /**
     * Tags results of createWeChatOrder.
     */
    private static final int REQUEST_TYPE_CREATE_QUERY_ORDER_WECHAT = 2;
    /**
     * Tags results of payCallBackWeChat, whose call goes to the WeChat order query endpoint.
     */
    private static final int REQUEST_TYPE_ORDER_PAY_RESULT_QUERY = 3;
    /**
     * Tags results of getPayPageInfo, which reads the pay channel configuration.
     */
    private static final int REQUEST_TYPE_PAY_CHANNELS_INFO = 4;
    private static final int REQUEST_TYPE_ORDER_LIST = 5;


    /**
     * Supplies the base class's event object; routing through createPayEvent lets a subclass
     * return a PayEvent subtype by overriding that one method.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return createPayEvent();
    }

    @Override
    public EMRequest createAliOrder(int amount, String name) {
        // The request is created before the call so the callbacks below can read its requestId.
        EMRequest request = new EMRequest();
        Call<CreateOrderInfoAliResponse> call = PayService.createAliOrderCall(amount, name);
        // enqueue runs the HTTP exchange without blocking this method, so it returns at once; the
        // outcome arrives only through one of the two callbacks.
        call.enqueue(new Callback<CreateOrderInfoAliResponse>() {
            @Override
            public void onResponse(Call<CreateOrderInfoAliResponse> call, Response<CreateOrderInfoAliResponse> response) {
                // Retrofit's body() is null when the HTTP status is not successful, so
                // dispatchResponse can receive null here.
                dispatchResponse(request.requestId, REQUEST_TYPE_IALI_ORDER, response.body());
            }

            // Reached on network errors or when the response cannot be processed; only the id and
            // type are passed on, and the Throwable is dropped.
            @Override
            public void onFailure(Call<CreateOrderInfoAliResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_IALI_ORDER);
            }
        });
        // Hands the caller both the id that later dispatches carry and the live call.
        return request.attachCall(call);
    }

    /**
     * Sends the client-side Alipay result, status and trade number to the server and dispatches
     * its reply under type 1.
     */
    @Override
    public EMRequest payCallBackAli(String result, String resultStatus, String outTradeNo) {
        EMRequest request = new EMRequest();
        Call<PayCallBackAliResponse> call = PayService.payCallBackAliCall(result, resultStatus, outTradeNo);
        call.enqueue(new Callback<PayCallBackAliResponse>() {
            @Override
            public void onResponse(Call<PayCallBackAliResponse> call, Response<PayCallBackAliResponse> response) {
                dispatchResponse(request.requestId, REQUEST_TYPE_PAY_CALL_BACK_ALI, response.body());
            }

            @Override
            public void onFailure(Call<PayCallBackAliResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_PAY_CALL_BACK_ALI);
            }
        });
        return request.attachCall(call);
    }


    /**
     * Same flow as createAliOrder, posting to the WeChat order-creation endpoint and dispatching
     * under type 2.
     */
    @Override
    public EMRequest createWeChatOrder(int amount, String name) {
        EMRequest request = new EMRequest();
        Call<CreateOrderInfoWeChatResponse> call = PayService.createWeChatOrderCall(amount, name);
        call.enqueue(new Callback<CreateOrderInfoWeChatResponse>() {
            @Override
            public void onResponse(Call<CreateOrderInfoWeChatResponse> call, Response<CreateOrderInfoWeChatResponse> response) {
                dispatchResponse(request.requestId, REQUEST_TYPE_CREATE_QUERY_ORDER_WECHAT, response.body());
            }

            @Override
            public void onFailure(Call<CreateOrderInfoWeChatResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_CREATE_QUERY_ORDER_WECHAT);
            }
        });
        return request.attachCall(call);
    }


    /**
     * Same flow, querying the WeChat order by its trade number; replies dispatch under type 3.
     */
    @Override
    public EMRequest payCallBackWeChat(String result, String resultStatus, String outTradeNo) {
        EMRequest request = new EMRequest();
        Call<PayCallBackWeChatResponse> call = PayService.payCallBackWeChatCall(result, resultStatus, outTradeNo);
        call.enqueue(new Callback<PayCallBackWeChatResponse>() {
            @Override
            public void onResponse(Call<PayCallBackWeChatResponse> call, Response<PayCallBackWeChatResponse> response) {
                dispatchResponse(request.requestId, REQUEST_TYPE_ORDER_PAY_RESULT_QUERY, response.body());
            }

            @Override
            public void onFailure(Call<PayCallBackWeChatResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_ORDER_PAY_RESULT_QUERY);
            }
        });
        return request.attachCall(call);
    }

    /**
     * Fetches the pay page channel configuration; replies dispatch under type 4.
     */
    @Override
    public EMRequest getPayPageInfo(String appType) {
        EMRequest request = new EMRequest();
        Call<GetPayPageInfoResponse> call = PayService.getPayPageInfoCall(appType);
        call.enqueue(new Callback<GetPayPageInfoResponse>() {
            @Override
            public void onResponse(Call<GetPayPageInfoResponse> call, Response<GetPayPageInfoResponse> response) {
                dispatchResponse(request.requestId, REQUEST_TYPE_PAY_CHANNELS_INFO, response.body());
            }

            @Override
            public void onFailure(Call<GetPayPageInfoResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_PAY_CHANNELS_INFO);
            }
        });
        return request.attachCall(call);
    }

    /**
     * Requests one page of order history; page and pageSize reach the server unchanged, with no
     * range check here, and the reply dispatches under type 5.
     */
    @Override
    public EMRequest getOrderList(int page, int pageSize) {
        EMRequest request = new EMRequest();
        Call<GetOrderListResponse> call = PayService.getOrderListCall(page, pageSize);
        call.enqueue(new Callback<GetOrderListResponse>() {
            @Override
            public void onResponse(Call<GetOrderListResponse> call, Response<GetOrderListResponse> response) {
                dispatchResponse(request.requestId, REQUEST_TYPE_ORDER_LIST, response.body());
            }

            @Override
            public void onFailure(Call<GetOrderListResponse> call, Throwable t) {
                dispatchFailure(request.requestId, REQUEST_TYPE_ORDER_LIST);
            }
        });
        return request.attachCall(call);
    }

    /**
     * Factory hook for the event; overriding it changes what createEvent returns.
     */
    protected PayEvent createPayEvent() {
        return new PayEvent();
    }
}
