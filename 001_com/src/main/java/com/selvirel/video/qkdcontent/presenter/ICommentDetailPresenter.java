package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Contract for the comment detail presenter. Likes and replies take the position of the comment.
 */
public interface ICommentDetailPresenter {
    void loadReplies(boolean isRefresh);

    void likeComment(int position);

    void sendReply(int position, String content, int inputType);

    void init(VideoItemModel video, CommentItemModel commentItem, String pvId, String commentId, int fromType);

    VideoItemModel getVideoItem();

    String getCommentText(int position);
}
