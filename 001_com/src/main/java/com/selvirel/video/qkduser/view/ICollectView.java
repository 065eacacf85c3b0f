/*
 * View contract for a watch-history list screen: a presenter pushes the list with a tip, removes
 * rows by position, confirms removal, reports errors and page state, and appends video items.
 */
package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ICollectView {

    void showHistoryList(List<HistoryVideoModel> videos, String tip);

    void removeItemAt(int pos);

    void onRemoveSuccess();

    HistoryVideoModel getCurrentHistoryItem();

    void hideLoading();

    void showErrorMessage(String message);

    void showPageState(int response);

    void addVideoItem(VideoItemModel videoItemModel);
}
