/*
 * Holds one comment record as Gson maps it from JSON, with each field bound to a snake_case key by
 * @SerializedName, plus an optional nested Forbidden record.
 * CommentItemModel.turnCommentMOdel(CommentInfo) reads memberId, commentId, replyCommentId,
 * comment, createTime and videoId from it to build a list item. The class and Forbidden both
 * implement Serializable, so the whole object can go through Java serialization.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Each field has a getter and setter that store and return the value as is, with no checks, so any
 * field may be null or 0 when its key is absent.
 */
public class CommentInfo implements Serializable {

    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_nickname")
    private String memberNickname;
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    /**
     * The ref ids are int while commentId and memberId are String, so Gson expects numbers for
     * these keys and leaves 0 when a key is missing.
     */
    @SerializedName("ref_comment_id")
    private int refCommentId;
    @SerializedName("ref_member_id")
    private int refMemberId;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Kept as a plain int; a missing pass key reads as 0.
     */
    @SerializedName("pass")
    private int pass;
    @SerializedName("tips")
    private String tips;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("comment")
    private String comment;
    @SerializedName("video_id")
    private String videoId;
    /**
     * Null when the JSON has no forbidden object, so callers must check before reading its fields.
     */
    @SerializedName("forbidden")
    private Forbidden forbidden;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setRefCommentId(int refCommentId) {
        this.refCommentId = refCommentId;
    }

    public int getRefCommentId() {
        return refCommentId;
    }

    public void setRefMemberId(int refMemberId) {
        this.refMemberId = refMemberId;
    }

    public int getRefMemberId() {
        return refMemberId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getPass() {
        return pass;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public Forbidden getForbidden() {
        return forbidden;
    }

    public void setForbidden(Forbidden forbidden) {
        this.forbidden = forbidden;
    }

    @Override
    public String toString() {
        // Leaves out forbidden and quotes every value, numbers too; for example refCommentId 0
        // prints as ",ref_comment_id = '0'".
        return "CommentInfo{" +
                "member_id = '" + memberId + '\'' +
                ",member_nickname = '" + memberNickname + '\'' +
                ",reply_comment_id = '" + replyCommentId + '\'' +
                ",ref_comment_id = '" + refCommentId + '\'' +
                ",ref_member_id = '" + refMemberId + '\'' +
                ",create_time = '" + createTime + '\'' +
                ",pass = '" + pass + '\'' +
                ",comment = '" + comment + '\'' +
                ",comment_id = '" + commentId + '\'' +
                ",tips = '" + tips + '\'' +
                ",video_id = '" + videoId + '\'' +
                "}";
    }

    /**
     * Static so Gson can create it without an enclosing CommentInfo, and Serializable because a
     * non-null forbidden field would otherwise make serializing CommentInfo fail with
     * NotSerializableException.
     */
    public static class Forbidden implements Serializable {

        /**
         * type and term are numeric codes, each paired with a name string from its own key.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("term")
        private int term;
        @SerializedName("term_name")
        private String termName;
        @SerializedName("video_id")
        private String videoId;
        /**
         * Gson fills this field only from the key spelled exactly comement_id, so changing the
         * annotation value changes which key is read.
         */
        @SerializedName("comement_id")
        private String comementId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getComementId() {
            return comementId;
        }

        public void setComementId(String comementId) {
            this.comementId = comementId;
        }
    }

}
