package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Contract for the author home page presenter: load the author's profile and follow or unfollow
 * the author. Results come back to IAuthorHomePageView.
 */
public interface IAuthorHomePagePresenter extends IBasePresenter {

    void requestAuthorInfo(String authorId);

    void followAuthor(String authorId);

    void unfollowAuthor(String authorId);
}
