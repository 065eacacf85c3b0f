package com.selvirel.video.qkdcontent.model;

/**
 * Posted when the user followed (true) or unfollowed (false) the author with that id, so every open
 * page showing that author updates its follow button.
 */
public class FollowAuthorEvent {

    private boolean mIsFollow;
    private String mAuthorId;

    private FollowAuthorEvent(boolean isFollow, String authorId) {
        this.mIsFollow = isFollow;
        this.mAuthorId = authorId;
    }

    public static FollowAuthorEvent newInstance(boolean isFollow, String authorId) {
        return new FollowAuthorEvent(isFollow, authorId);
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public boolean ismIsFollow() {
        return mIsFollow;
    }
}
