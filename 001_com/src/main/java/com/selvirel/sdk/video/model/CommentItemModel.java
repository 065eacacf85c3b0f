/*
 * Models one row of a multi-type comment list: getItemType, from the MultiItemEntity interface,
 * tells the adapter whether the row is a comment, a web view or a no-data placeholder. Comment
 * fields come from JSON through Gson, while type, isCache, cacheAuthorCommentId, webUrl and
 * itemType are set by callers. The static turnCommentMOdel copies an existing item, and the
 * instance overload builds a new item from a CommentInfo plus the logged-in user's nickname and
 * avatar.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;

import java.io.Serializable;

public class CommentItemModel implements MultiItemEntity, Serializable {

    /**
     * Values for itemType; getItemType returns one of these unless setItemType was given some
     * other int.
     */
    public static final int COMMENT_TYPE_LIST = 1;
    public static final int COMMENT_TYPE_WEB = 2;
    public static final int COMMENT_TYPE_NO_DATA = 3;

    @SerializedName("id")
    private String id;
    /**
     * The field is named replayCommentId but reads the reply_comment_id key.
     */
    @SerializedName("reply_comment_id")
    private String replayCommentId;
    @SerializedName("comment")
    private String comment;
    /**
     * Counts are kept as strings; items built from a CommentInfo start both at "0".
     */
    @SerializedName("like_num")
    private String likeNum;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("member")
    private CommentMember member;
    @SerializedName("ref_comment")
    private String refComment;
    @SerializedName("ref_member")
    private CommentRefMember refMember;
    /**
     * Separate from createTime: create_at and create_time are different keys, and the CommentInfo
     * conversion puts a fixed display string here rather than a time.
     */
    @SerializedName("create_at")
    private String creatAt;
    @SerializedName("has_like")
    private int hasLike;
    @SerializedName("video_id")
    private String videoId;
    private int type;
    /**
     * isCache and cacheAuthorCommentId are not copied by the static turnCommentMOdel, so a copy
     * always starts with isCache false and no author comment id.
     */
    private boolean isCache;
    private String cacheAuthorCommentId;
    private String webUrl;
    /**
     * The field initializer runs in the no-arg constructor, so items built by Gson or by new start
     * as COMMENT_TYPE_LIST unless changed.
     */
    private int itemType = COMMENT_TYPE_LIST;

    public String getId() {
        return id;
    }

    public String getReplayCommentId() {
        return replayCommentId;
    }

    public String getComment() {
        return comment;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public CommentMember getMember() {
        return member;
    }

    public String getCreatAt() {
        return creatAt;
    }

    public int getHasLike() {
        return hasLike;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommentRefMember getRefMember() {
        return refMember;
    }

    public String getRefComment() {
        return refComment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReplayCommentId(String replayCommentId) {
        this.replayCommentId = replayCommentId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMember(CommentMember member) {
        this.member = member;
    }

    public void setRefMember(CommentRefMember refMember) {
        this.refMember = refMember;
    }

    public void setRefComment(String refComment) {
        this.refComment = refComment;
    }

    public void setCreatAt(String creatAt) {
        this.creatAt = creatAt;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public String getCacheAuthorCommentId() {
        return cacheAuthorCommentId;
    }

    public void setCacheAuthorCommentId(String cacheAuthorCommentId) {
        this.cacheAuthorCommentId = cacheAuthorCommentId;
    }

    public boolean isReplyCache() {
        // True only when cacheAuthorCommentId holds text; both null and "" give false.
        return !TextUtils.isEmpty(cacheAuthorCommentId);
    }

    public static CommentItemModel turnCommentMOdel(CommentItemModel comment) {
        // A shallow copy: member and refMember are shared with the source, not cloned. isCache,
        // cacheAuthorCommentId, webUrl and itemType are left at their defaults, and a null source
        // throws NullPointerException.
        CommentItemModel model = new CommentItemModel();
        model.setType(comment.getType());
        model.setComment(comment.getComment());
        model.setCreatAt(comment.getCreatAt());
        model.setCreateTime(comment.getCreateTime());
        model.setHasLike(comment.getHasLike());
        model.setId(comment.getId());
        model.setLikeNum(comment.getLikeNum());
        model.setMember(comment.getMember());
        model.setRefComment(comment.getRefComment());
        model.setRefMember(comment.getRefMember());
        model.setReplayCommentId(comment.getReplayCommentId());
        model.setReplyNum(comment.getReplyNum());
        model.setVideoId(comment.getVideoId());

        return model;
    }

    /**
     * Not static because CommentMember is an inner class, so the new member is bound to this
     * instance rather than to the returned model. Throws if the UserModel from AccountUtil.getInstance().getUser()
     * is null.
     */
    public CommentItemModel turnCommentMOdel(CommentInfo comment){
        UserModel userModel = AccountUtil.getInstance().getUser();
        CommentItemModel model = new CommentItemModel();
        model.setComment(comment.getComment());
        // A fixed string is shown in place of a formatted time, while createTime still gets the
        // server value below.
        model.setCreatAt("刚刚");
        model.setId(comment.getCommentId());
        model.setReplayCommentId(comment.getReplyCommentId());
        // A newly posted comment starts with no likes and no replies.
        model.setLikeNum("0");
        model.setReplyNum("0");
        // The member id comes from the comment, but nickname and avatar come from the current
        // user; refComment, refMember and hasLike stay unset (null or 0).
        model.setMember(new CommentMember(comment.getMemberId(),userModel.getNickname(),userModel.getAvatar()));
        model.setCreateTime(comment.getCreateTime());
        model.setVideoId(comment.getVideoId());

        return model;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setItemType(int itemType){
        // No range check, so a value outside the three constants reaches the adapter unchanged.
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * A non-static inner class, so serializing a CommentMember also writes its enclosing
     * CommentItemModel, which must therefore stay Serializable.
     */
    public class CommentMember implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("avatar")
        private String avatar;

        /**
         * A no-arg form next to the three-argument one; it has no setters, so values come only
         * from that constructor or Gson.
         */
        public CommentMember() {
        }

        public CommentMember(String id, String nickName, String avatar) {
            this.id = id;
            this.nickName = nickName;
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * The same three fields as CommentMember, but static and with setters, so it needs no
     * enclosing item.
     */
    public static class CommentRefMember implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("avatar")
        private String avatar;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

}
