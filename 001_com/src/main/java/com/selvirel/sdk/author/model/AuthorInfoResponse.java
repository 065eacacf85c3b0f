package com.selvirel.sdk.author.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /author/getInfo: the author in "data".
 */
public class AuthorInfoResponse extends Response {

    @SerializedName("data")
    private AuthorInfo data;

    public AuthorInfo getData() {
        return data;
    }
}
