package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * Every method returns immediately, and its result comes back later as an event tagged with the
 * returned request's id.
 */
public interface ISocialApi {

    EMRequest likeVideo(String id);

    EMRequest cancelLikeVideo(String id);

    EMRequest unlikeItem(String id, String action, String reason, String extra);

    EMRequest favoriteVideo(String id, String action, String extra);

    EMRequest cancelFavoriteVideo(String id, String data);

    EMRequest loadComments(String id, int num, String time);

    /**
     * The parameter order is time then num, the reverse of loadComments.
     */
    EMRequest loadCommentsPage(String id, String time, int num);

    /**
     * type is an int while every other argument is a String.
     */
    EMRequest sendComment(String id, String cid, String data, String action, String extra, String replyId, int type);

    EMRequest likeComment(String id, String aid, String action, String extra);

    EMRequest requestSpeech(String url, String format, String rate, String channel, int duration);

    EMRequest requestSpeechToken();

}
