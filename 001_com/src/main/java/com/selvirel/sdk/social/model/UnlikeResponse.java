package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /video/unlike: the tip shown after a dislike.
 */
public class UnlikeResponse extends Response {

    private String data;
}
