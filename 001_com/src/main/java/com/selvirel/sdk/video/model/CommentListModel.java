/*
 * Gson fills each field from the key in its @SerializedName, so keys a reply lacks leave their
 * lists and objects null and currentPage 0; a /comment/getList reply therefore gives null from
 * getMainComment and getCommentReplyList, and callers need a null check on whichever part they
 * read.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of /comment/getList (comment_list) and /comment/getReply (main_comment and
 * comment_reply_list), with the paging.
 */
public class CommentListModel {

    @SerializedName("comment_list")
    private List<CommentItemModel> commentList;

    @SerializedName("main_comment")
    private CommentItemModel mainComment;

    @SerializedName("comment_reply_list")
    private List<CommentItemModel> commentReplyList;

    @SerializedName("pager")
    private CommentPagerModel pager;

    @SerializedName("current_page")
    private int currentPage;

    public List<CommentItemModel> getCommentList() {
        return commentList;
    }

    public CommentItemModel getMainComment() {
        return mainComment;
    }

    public List<CommentItemModel> getCommentReplyList() {
        return commentReplyList;
    }

    public CommentPagerModel getPager() {
        return pager;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
