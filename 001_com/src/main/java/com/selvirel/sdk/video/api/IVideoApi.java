package com.selvirel.sdk.video.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * Video lists, details, recommendations and play reports. Each call returns at once; the answer
 * arrives later as a VideoEvent tagged with the request's id (types listed on VideoApiImpl).
 */
public interface IVideoApi {

    /**
     * 首页频道列表 (/video/getChannelList)
     * @param from 请求来源, 原样传给服务端
     */
    EMRequest requestChannelList(String from);

    /**
     * 视频列表
     * @param contentType 列表类型 (1 普通视频, 3 小视频, 4 福利频道)
     * @param categoryId 频道id, -9999 不传
     * @param page 请求次数
     * @param totalPage 已曝光页数
     * @param op 1 加载更多, 2 刷新
     * @param firstPage 是否刷新的第一页
     * @param lastVideoId 最后一条视频id (游标), 可为空
     */
    EMRequest requestVideoList(int contentType, int categoryId, int page, int totalPage, int op, boolean firstPage, String lastVideoId);

    /**
     * 视频列表 (首页频道)
     * @param refreshFrom 刷新来源
     * @param showView 0 全屏流, 1 普通列表
     * @param extend 附加参数 (兴趣标签等)
     */
    EMRequest requestVideoList(int contentType, int categoryId, int page, int totalPage, int op, boolean firstPage, String refreshFrom, int showView, String extend);

    /**
     * 相关小视频
     */
    EMRequest requestRelatedSmallVideos(String videoId, int page);

    /**
     * 视频详情
     * @param from 来源, 只在 -1 时上报
     */
    EMRequest requestVideoDetail(String videoId, int from);

    /**
     * 专辑详情
     */
    EMRequest requestVideoDetail(String videoId, String albumId, int from);

    /**
     * 重新拉取视频详情 (关注状态等), 结果与 requestVideoDetail 分开处理
     */
    EMRequest refreshVideoDetail(String videoId, int from);

    /**
     * 详情页相关推荐列表
     */
    EMRequest getRecommendList(String cid, String videoId, int limit, String pvId, String albumId, String episode);

    /**
     * 下一个播放的推荐视频
     */
    EMRequest requestRecommendVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode);

    /**
     * 列表中插入的推荐视频
     */
    EMRequest requestInsertVideos(String cid, String videoId, int limit, String pvId, String albumId, String episode);

    /**
     * 热门专辑
     */
    EMRequest requestAlbumHot(int categoryId, int page);

    /**
     * 视频结束广告
     * @param page 页码
     * @param fromView 1 列表, 2 详情
     */
    EMRequest requestVideoEndAd(String videoId, String page, String fromView);

    /**
     * 视频阅读上报 (/video/read)
     */
    EMRequest readVideo(String videoId, String videoExtend);

    /**
     * 播放时长上报 (/video/view)
     */
    EMRequest reportPlayDuration(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend);

    /**
     * 蒙层分享成功上报
     */
    EMRequest reportMaskShareSuccess(String videoId);
}
