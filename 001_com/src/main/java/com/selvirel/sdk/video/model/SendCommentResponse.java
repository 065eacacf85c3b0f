package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /comment/add: the posted comment, or why posting is forbidden.
 */
public class SendCommentResponse extends Response {

    @SerializedName("data")
    private CommentInfo data;

    public CommentInfo getData() {
        return data;
    }
}
