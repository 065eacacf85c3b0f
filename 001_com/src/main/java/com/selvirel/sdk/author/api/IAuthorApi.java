package com.selvirel.sdk.author.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * Author page calls: the author's info, following and the author's videos. Each call returns at
 * once; the answer arrives later as an AuthorEvent tagged with the request's id.
 */
public interface IAuthorApi {

    /**
     * 作者信息
     */
    EMRequest requestAuthorInfo(String authorId);

    /**
     * 关注 / 取消关注作者
     * @param follow true 关注, false 取消关注
     */
    EMRequest followAuthor(String authorId, boolean follow);

    /**
     * 作者的视频
     * @param type 3 小视频, 其他 普通视频
     * @param pageToken 上一页最后一条的游标, 第一页为空
     */
    EMRequest requestAuthorVideos(String authorId, int type, String pageToken);
}
