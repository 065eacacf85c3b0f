/*
 * Gson puts the reply's data object into data; getData returns null when the reply has no data
 * key.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /comment/getList and /comment/getReply.
 */
public class CommentListResponse extends Response {

    @SerializedName("data")
    private CommentListModel data;

    public CommentListModel getData() {
        return data;
    }
}
