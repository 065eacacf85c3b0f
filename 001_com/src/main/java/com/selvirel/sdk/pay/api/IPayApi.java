package com.selvirel.sdk.pay.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * Each call returns an EMRequest rather than a result; PayApiImpl has already enqueued the network
 * call by then, and the outcome arrives later, tagged with that request's id.
 */
public interface IPayApi {

    /**
     * 支付宝创建订单
     * @param amount 金额
     * @param name 名称
     */
    EMRequest createAliOrder(int amount, String name);

    /**
     * 支付宝支付回调
     * @param result 支付结果
     * @param resultStatus 支付状态
     * @param outTradeNo 订单号
     */
    EMRequest payCallBackAli(String result, String resultStatus, String outTradeNo);

    /**
     * 微信创建订单
     * @param amount 金额
     * @param name 名称
     */
    EMRequest createWeChatOrder(int amount, String name);

    /**
     * 微信支付结果查询
     * @param outTradeNo 订单号
     */
    EMRequest payCallBackWeChat(String result, String resultStatus, String outTradeNo);

    /**
     * 获取支付页面信息
     * @param appType 类型
     */
    EMRequest getPayPageInfo(String appType);

    /**
     * 获取历史订单
     * @param page 页码
     * @param pageSize 每页的数量
     */
    EMRequest getOrderList(int page, int pageSize);
}
