package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Contract for the comment list presenter. Comments are read by position and removed by position.
 */
public interface ICommentPresenter {
    void setLoading(boolean loading);
    String getTopicId();
    VideoItemModel getVideoItem();
    CommentItemModel getComment(int position);
    void sendComment(VideoItemModel itemModel, String content, int source, String replyId);
    void removeComment(int position);
    void likeComment(String commentId, int mark);
}
