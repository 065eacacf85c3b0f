package com.selvirel.video.qkdbase.event;

/**
 * Posted by the comment detail screen when one comment changed: the new reply count or the new
 * like count of the comment with this id. An empty value means that count did not change.
 */
public class CommentEvent {

    private String commentId;
    private String replyNumAdd;
    private String detailAuthorThumbs;

    public CommentEvent(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyNumAdd() {
        return replyNumAdd;
    }

    public void setReplyNumAdd(String replyNumAdd) {
        this.replyNumAdd = replyNumAdd;
    }

    public String getDetailAuthorThumbs() {
        return detailAuthorThumbs;
    }

    public void setDetailAuthorThumbs(String detailAuthorThumbs) {
        this.detailAuthorThumbs = detailAuthorThumbs;
    }
}
