/*
 * Room entity and Gson model in one class. The ColumnInfo names repeat the SerializedName keys for
 * each camelCase field, and the other fields already share their name with their key. Rows are
 * keyed by id, so a message with an id already in the table maps to that same row. Times stay
 * strings as received. The int type defaults to 0, while sys and expireDays are Integer so that a
 * missing value stays null instead of 0.
 */
package com.selvirel.sdk.user.model.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the member's message centre, as the H5 message page saves it (row of the
 * user_message table in AppDatabase). The JSON keys are the column names, so a list read back is
 * handed to the page in the form it was saved. expire_days, when set, counts from publish_time.
 */
@Entity(tableName = "user_message")
public class UserMessageEntity {

    /**
     * Non-null primary key for Room. It starts as "" and is replaced by Gson from "id".
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    private String id = "";

    @SerializedName("title")
    private String title;

    /**
     * Primitive int: a message without "type" reads back as 0.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("content")
    private String content;

    @SerializedName("url")
    private String url;

    /**
     * The column and the key must stay equal. Changing only one side alters the table schema or
     * the JSON the page sees.
     */
    @ColumnInfo(name = "create_time")
    @SerializedName("create_time")
    private String createTime;

    /**
     * Text as sent. Any date arithmetic on it needs parsing by the reader.
     */
    @ColumnInfo(name = "publish_time")
    @SerializedName("publish_time")
    private String publishTime;

    /**
     * Field mId is exposed through getMId and setMId, and its column and key are both m_id.
     */
    @ColumnInfo(name = "m_id")
    @SerializedName("m_id")
    private String mId;

    @ColumnInfo(name = "video_id")
    @SerializedName("video_id")
    private String videoId;

    @ColumnInfo(name = "comment_id")
    @SerializedName("comment_id")
    private String commentId;

    /**
     * Free text of the comment, kept apart from commentId above.
     */
    @SerializedName("comment")
    private String comment;

    /**
     * Plain column, not part of the key: many messages can share one memberId.
     */
    @ColumnInfo(name = "member_id")
    @SerializedName("member_id")
    private String memberId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @ColumnInfo(name = "video_pic")
    @SerializedName("video_pic")
    private String videoPic;

    @ColumnInfo(name = "video_title")
    @SerializedName("video_title")
    private String videoTitle;

    @ColumnInfo(name = "video_content_type")
    @SerializedName("video_content_type")
    private String videoContentType;

    /**
     * Boxed so that an absent "sys" stays null in the row and in the JSON written back.
     */
    @SerializedName("sys")
    private Integer sys;

    /**
     * Boxed for the same reason, so an unset value is stored as NULL rather than 0.
     */
    @ColumnInfo(name = "expire_days")
    @SerializedName("expire_days")
    private Integer expireDays;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always yields a number, 0 when the message had no type.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoContentType() {
        return videoContentType;
    }

    public void setVideoContentType(String videoContentType) {
        this.videoContentType = videoContentType;
    }

    /**
     * May return null. Assigning it to an int unboxes it and throws NullPointerException on null.
     */
    public Integer getSys() {
        return sys;
    }

    public void setSys(Integer sys) {
        this.sys = sys;
    }

    /**
     * May return null as well, so callers null-check it before doing day arithmetic with it.
     */
    public Integer getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(Integer expireDays) {
        this.expireDays = expireDays;
    }
}
