package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * View contract for a comment list, as CommentPresenter drives it. The page arguments are passed
 * apart from the lists, so they need not match the list sizes.
 */
public interface ICommentView {
    //显示评论列表，loaded为true表示是新加载的一页
    void showComments(List<CommentItemModel> commentList, boolean loaded, int page);

    //显示评论列表后弹出replyId的评论详情
    void showCommentsWithReply(List<CommentItemModel> commentList, String replyId);

    //没有更多评论
    void showNoMoreComments(List<CommentItemModel> commentList, int page);

    //加载失败
    void showLoadError(String msg);

    //评论被禁言
    void showForbidden(SendCommentResponse response);

    //发送评论失败
    void showSendError(String code, String msg);

    //添加一条评论到列表头部
    void addComment(CommentItemModel commentItemModel);

    //点赞成功
    void showThumbsSuccess();

    //点赞失败
    void showThumbsError(String msg);
}
