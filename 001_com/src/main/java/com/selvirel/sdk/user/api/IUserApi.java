package com.selvirel.sdk.user.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * The member's own lists on the server (favourites) and the punishment appeal. Each call returns
 * at once; the answer arrives later as a UserEvent tagged with the request's id.
 */
public interface IUserApi {

    /**
     * 收藏列表
     * @param type 1 视频, 2 专辑
     * @param lastId 已列出的最后一条的id(专辑为专辑id), 第一页为空
     * @param count 条数
     */
    EMRequest getCollectList(int type, String lastId, int count);

    /**
     * 取消收藏
     * @param type 1 视频, 2 专辑
     * @param id 视频或专辑id, 多个用逗号分隔
     */
    EMRequest deleteCollect(int type, String id);

    /**
     * 清空收藏
     * @param mode 1 视频, 2 专辑
     */
    EMRequest clearCollect(int mode);

    /**
     * 处罚申诉
     * @param content 申诉内容
     * @param punishmentType 处罚类型
     * @param influenceTime 处罚时长
     */
    EMRequest submitGrievance(String content, String punishmentType, String influenceTime);

    /**
     * 观看历史
     * @param page 页码
     */
    EMRequest getHistoryList(int page);
}
