/*
 * View contract for a paged list of an author's videos, with error and load-more hooks.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface IAuthorVideoView {

    void showVideos(List<VideoItemModel> videos,boolean isEnd);

    void showError(int code, String msg);

    void hideLoadMore();

    VideoItemModel getCurrentVideo();
}
