package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.author.model.AuthorInfo;

/**
 * View contract for an author home page: profile, follow and unfollow results, and the three error cases.
 */
public interface IAuthorHomePageView {

    void showAuthorInfo(AuthorInfo authorInfo);

    void onUnfollowSuccess();

    void onFollowSuccess();

    void showError(int code, String msg);

    void onFollowFailed(int code, String msg);

    void onUnfollowFailed(int code, String msg);
}
