package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Contract for one author's video list: first page, exposure and click reports of its items.
 * An empty page token asks for the first page.
 */
public interface IAuthorVideoPresenter extends IBasePresenter {

    void refreshVideoList(String authorId, int type, String pageToken);

    void onItemExposed(VideoItemModel videoItem);

    void onItemClicked(VideoItemModel videoItem);
}
