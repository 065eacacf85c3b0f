package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.author.model.AuthorInfo;

/**
 * View contract for an author home page: profile, empty, loading and the three error cases.
 */
public interface IAuthorHomePageView {

    void showAuthorInfo(AuthorInfo authorInfo);

    void showEmpty();

    void showLoading();

    void showError(int code, String msg);

    void showRetryError(int code, String msg);

    void showLoadMoreError(int code, String msg);
}
