package com.selvirel.sdk.author.api;

import android.text.TextUtils;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.service.AuthorService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;

import retrofit2.Response;

/**
 * Enqueues the author calls and posts each answer as an AuthorEvent. Type codes: info 1
 * (AuthorInfoResponse), follow 2, unfollow 3 (Response), video lists (VideoListResponse): normal
 * videos 3 first page / 4 later pages, small videos 5 first page / 6 later pages.
 */
public class AuthorApiImpl extends BaseApi implements IAuthorApi {

    private static final int TYPE_INFO = 1;
    private static final int TYPE_FOLLOW = 2;
    private static final int TYPE_UNFOLLOW = 3;
    private static final int TYPE_SMALL_VIDEOS = 3;

    @Override
    protected BaseNetworkEvent createEvent() {
        return new AuthorEvent();
    }

    @Override
    public EMRequest requestAuthorInfo(String authorId) {
        return enqueue(AuthorService.getAuthorInfo(authorId), TYPE_INFO, authorId);
    }

    @Override
    public EMRequest followAuthor(String authorId, boolean follow) {
        return enqueue(AuthorService.follow(authorId, follow), follow ? TYPE_FOLLOW : TYPE_UNFOLLOW, authorId);
    }

    @Override
    public EMRequest requestAuthorVideos(String authorId, int type, String pageToken) {
        int eventType = (type == TYPE_SMALL_VIDEOS ? 5 : 3) + (TextUtils.isEmpty(pageToken) ? 0 : 1);
        return enqueue(AuthorService.getAuthorVideos(authorId, type, pageToken), eventType, authorId);
    }

}
