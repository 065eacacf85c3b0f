package com.selvirel.video.qkdcontent.model;

/**
 * Posted when the user followed (true) or unfollowed (false) an author, so every open page showing
 * that author updates its follow button.
 */
public class FollowAuthorEvent {

    private boolean mIsFollow;

    private FollowAuthorEvent(boolean isFollow) {
        this.mIsFollow = isFollow;
    }

    public static FollowAuthorEvent newInstance(boolean isFollow) {
        return new FollowAuthorEvent(isFollow);
    }

    public boolean ismIsFollow() {
        return mIsFollow;
    }
}
