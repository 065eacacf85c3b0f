package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/**
 * View of one main comment and its replies, called back by CommentDetailPresenter. The lists hold
 * the main comment at index 0, followed by the replies.
 */
public interface ICommentDetailView {

    /**
     * Hint of the reply input, e.g. "回复 name:".
     */
    void setReplyHint(String hint);

    /**
     * A reply page arrived (page -1 before any page was loaded); mainCommentId names the thread.
     */
    void showReplies(List<CommentItemModel> comments, int page, String mainCommentId);

    /**
     * The last page arrived empty: there are no more replies.
     */
    void showNoMoreReplies(List<CommentItemModel> comments, int page, String mainCommentId);

    void showLoadError(String msg);

    /**
     * A reply was sent; it answers the thread mainCommentId.
     */
    void addReply(CommentItemModel reply, String mainCommentId);

    void showSendError(String code, String msg);

    /**
     * The account may not comment; the response carries the punishment.
     */
    void showForbidden(SendCommentResponse response);
}
