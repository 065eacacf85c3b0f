package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * Every method returns immediately, and its result comes back later as an event tagged with the
 * returned request's id.
 */
public interface ISocialApi {

    EMRequest likeVideo(String videoId);

    EMRequest cancelLikeVideo(String videoId);

    EMRequest unlikeItem(String from, String pvId, String reason, String videoId);

    EMRequest favoriteVideo(String pvId, String videoId, String albumId);

    EMRequest cancelFavoriteVideo(String videoId, String albumId);

    EMRequest loadComments(String videoId, int page, String cmtIdMin);

    /**
     * The parameter order is commentId then page, the reverse of loadComments.
     */
    EMRequest loadCommentsPage(String videoId, String commentId, int page);

    /**
     * inputType is an int while every other argument is a String.
     */
    EMRequest sendComment(String videoId, String comment, String refCommentId, String refMemberId, String repliedCommentId, String pvId, int inputType);

    EMRequest likeComment(String videoId, String commentId, String act, String pvId);

    EMRequest requestSpeech(String audioPath, String appKey, String voiceToken, String format, int sampleRate);

    EMRequest requestSpeechToken();

}
