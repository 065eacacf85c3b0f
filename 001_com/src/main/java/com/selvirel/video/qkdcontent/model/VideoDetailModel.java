/*
 * A plain holder with no logic: the list adapter reads getItemType to pick the row layout and
 * reads the row's data from the fields. No field is checked against the type, so any of them may
 * be null.
 */
package com.selvirel.video.qkdcontent.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * One row of the video detail list: the video header with its recommendations (itemType 1, or 4
 * for an album), a comment (2) or the "no comments" row (3); see RecommendAndCommentAdapter.TYPE_*.
 */
public class VideoDetailModel implements MultiItemEntity {

    private int itemType;
    private VideoItemModel videoDetailModel;
    /**
     * The list reference is stored as given, not copied, so later changes by the caller show
     * through.
     */
    private List<VideoItemModel> videoRecommendList;
    private CommentItemModel commentItemModel;

    /**
     * The value stays 0 until setItemType is called, and 0 matches none of the types listed above.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public VideoItemModel getVideoDetailModel() {
        return videoDetailModel;
    }

    public void setVideoDetailModel(VideoItemModel videoDetailModel) {
        this.videoDetailModel = videoDetailModel;
    }

    public List<VideoItemModel> getVideoRecommendList() {
        return videoRecommendList;
    }

    public void setVideoRecommendList(List<VideoItemModel> videoRecommendList) {
        this.videoRecommendList = videoRecommendList;
    }

    public CommentItemModel getCommentItemModel() {
        return commentItemModel;
    }

    public void setCommentItemModel(CommentItemModel commentItemModel) {
        this.commentItemModel = commentItemModel;
    }
}
