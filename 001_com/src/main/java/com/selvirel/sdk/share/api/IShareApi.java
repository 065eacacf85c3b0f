package com.selvirel.sdk.share.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.model.ShareCallbackBody;

/**
 * Share content and share result reports. Each call returns at once; the answer arrives later as
 * a ShareEvent tagged with the request's id.
 */
public interface IShareApi {

    /**
     * 获取分享内容
     * @param from 来源
     * @param id 内容id
     * @param style 分享样式
     * @param shareStatus 分享状态
     * @param shareChannel 分享渠道
     * @param type 内容类型
     */
    EMRequest requestShare(String from, String id, String style, String shareStatus, String shareChannel, String type);

    /**
     * 分享结果回调上报
     */
    EMRequest requestShareCallback(ShareCallbackBody body);
}
