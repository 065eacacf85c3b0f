package com.selvirel.sdk.push.api;

import com.selvirel.sdk.network.EMRequest;

import java.util.List;

/**
 * Registers the device's push channel with the app server. Each call returns at once; the answer
 * arrives later as a PushRequestEvent whose ext holds the first two values sent, comma-joined.
 */
public interface IPushRequestApi {

    /**
     * 上报推送通道注册
     * @param support 推送通道
     * @param target 推送 token
     */
    EMRequest registerOpen(String support, String target);

    /**
     * 绑定推送别名
     */
    EMRequest bindAlias(String target, String support, String alias);

    /**
     * 设置推送标签
     */
    EMRequest setTags(String target, String support, List<String> tags);
}
