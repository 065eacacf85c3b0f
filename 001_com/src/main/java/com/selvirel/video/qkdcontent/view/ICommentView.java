package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * The total arguments are passed apart from the lists, so they need not equal the list sizes.
 */
public interface ICommentView {
    //加载loading
    abstract void showLoading();

    //加载失败
    abstract void showError(String errorCode, String errorMsg);

    //显示一级评论列表
    abstract void showCommentList(List<CommentItemModel> commentList, int total);

    //显示二级评论列表
    abstract void showMoreComments(List<CommentItemModel> commentList, boolean loadMore, int total);

    abstract void onSendCommentSuccess(SendCommentResponse result);

    abstract void addComment(CommentItemModel commentItemModel);

    abstract void onLoadFailed(String msg);

    abstract void showToast(String msg);

    abstract void showHotComments(List<CommentItemModel> hotCommentItems, String content);
}
