/*
 * Sends author-info, follow and unfollow requests through the author API and routes the matching
 * AuthorEvent back to the view. Each request call overwrites authorRequest, so only the reply
 * whose requestId equals the latest request is handled, and replies to an earlier request are
 * dropped. The view is held by a soft reference, and events are ignored once it has been cleared.
 * Event type 1 carries an AuthorInfoResponse; types 2 and 3 carry a plain Response for follow and
 * unfollow.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.presenter.IAuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorHomePagePresenter extends BasePagePresenter<IAuthorHomePageView> implements IAuthorHomePagePresenter {

    private EMRequest authorRequest;
    /**
     * Soft reference so the presenter does not keep the view alive; onAuthorEvent reads it on each
     * event and stops when it returns null.
     */
    private SoftReference<IAuthorHomePageView> viewRef;

    public AuthorHomePagePresenter(IAuthorHomePageView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void requestAuthorInfo(String authorId) {
        // Follow and unfollow below reuse this field, so if a follow starts before the info reply
        // arrives, that info reply is ignored.
        authorRequest = QkdApi.getAuthorApi().requestAuthorInfo(authorId);
    }

    @Override
    public void followAuthor(String authorId) {
        authorRequest = QkdApi.getAuthorApi().followAuthor(authorId, true);
    }

    @Override
    public void unfollowAuthor(String authorId) {
        authorRequest = QkdApi.getAuthorApi().followAuthor(authorId, false);
    }

    /**
     * Runs on the posting thread, so view callbacks happen on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorEvent(AuthorEvent event) {
        IAuthorHomePageView view = viewRef.get();
        if (view == null || authorRequest == null || authorRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 1:
                AuthorInfoResponse resp = (AuthorInfoResponse) event.data;
                // A null data object and an unsuccessful response both go to showError with the
                // event's code and message.
                if (resp != null && resp.success()) {
                    view.showAuthorInfo(resp.getData());
                } else {
                    view.showError(event.code, event.msg);
                }
                break;
            case 2:
                Response aResp = (Response) event.data;
                if (aResp != null && aResp.success()) {
                    view.onFollowSuccess();
                } else {
                    view.onFollowFailed(event.code, event.msg);
                }
                break;
            case 3:
                Response rmResp = (Response) event.data;
                if (rmResp != null && rmResp.success()) {
                    view.onUnfollowSuccess();
                } else {
                    view.onUnfollowFailed(event.code, event.msg);
                }
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

}
