package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Contract for the comment list presenter. Comments are read by position and liked by position.
 */
public interface ICommentPresenter {
    void loadComments(boolean isRefresh);
    String getPvId();
    VideoItemModel getVideoItem();
    CommentItemModel getComment(int position);
    void init(VideoItemModel videoItem, String pvId, int fromType, String replyId);
    void likeComment(int position);
    void sendComment(String content, int inputType);
}
