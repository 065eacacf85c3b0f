package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Contract for the comment detail presenter. Removals and updates take a parent position.
 */
public interface ICommentDetailPresenter {
    void setLoading(boolean loading);

    void removeComment(int removedParentPosition);

    void updateComment(int updatedParentPosition, String status, int updateType);

    void sendReply(VideoItemModel itemModel, CommentItemModel replySuccessModel, String replyContent, String replyType, int source);

    VideoItemModel getVideoItem();

    String getCommentText(int position);
}
