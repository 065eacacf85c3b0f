/*
 * Starts each social request (likes, favourites, unlike, comment lists and replies, comment likes,
 * posting comments, speech and speech tokens) as an asynchronous Retrofit call and reports the
 * outcome through BaseApi. Every method builds an EMRequest, gets a Call from SocialService,
 * enqueues a callback, and returns what attachCall gives back. The callback passes the request's
 * id plus a fixed integer code to dispatchResponse on a reply or to dispatchFailure on an error.
 * Each of the eleven methods uses its own code, the same on both branches, and createEvent
 * supplies SocialEvent instances through createSocialEvent.
 */
package com.selvirel.sdk.social.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class SocialApiImpl extends BaseApi implements ISocialApi {

    /**
     * Delegates to createSocialEvent, so subclasses change the event type by overriding that
     * narrower hook.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return createSocialEvent();
    }

    /**
     * Builds its call with SocialService.addThumbs and uses code 22; the callback captures the
     * effectively final request and reads requestId only when Retrofit invokes it.
     */
    @Override
    public EMRequest likeVideo(String videoId) {
        EMRequest request = new EMRequest();
        Call<Response> emcall = SocialService.addThumbs(videoId);
        // retrofit2.Response is written out in full because Response in this file means
        // com.selvirel.sdk.Response.
        emcall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Retrofit sends any HTTP reply here, and body() is null for a non-2xx status, so
                // dispatchResponse may get null; onFailure only sees transport, cancellation or
                // conversion errors.
                dispatchResponse(request.requestId, 22, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                dispatchFailure(request.requestId, 22);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Mirror of likeVideo through SocialService.cancelThumbs, reported with code 23, so listeners
     * can tell undoing a like from adding one.
     */
    @Override
    public EMRequest cancelLikeVideo(String videoId) {
        EMRequest request = new EMRequest();
        Call<Response> emcall = SocialService.cancelThumbs(videoId);
        emcall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                dispatchResponse(request.requestId, 23, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                dispatchFailure(request.requestId, 23);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Passes from, pvId, reason and videoId to SocialService.unlikeVideo in the same order; the
     * body parses as UnlikeResponse and the code is 24.
     */
    @Override
    public EMRequest unlikeItem(String from, String pvId, String reason, String videoId) {
        EMRequest request = new EMRequest();
        Call<UnlikeResponse> emcall = SocialService.unlikeVideo(from, pvId, reason, videoId);
        emcall.enqueue(new Callback<UnlikeResponse>() {
            @Override
            public void onResponse(Call<UnlikeResponse> call, retrofit2.Response<UnlikeResponse> response) {
                dispatchResponse(request.requestId, 24, response.body());
            }

            @Override
            public void onFailure(Call<UnlikeResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 24);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Forwards pvId, videoId and albumId unchanged to SocialService.favoriteVideo and reports with
     * code 25; only the generic Response body is parsed.
     */
    @Override
    public EMRequest favoriteVideo(String pvId, String videoId, String albumId) {
        EMRequest request = new EMRequest();
        Call<Response> emcall = SocialService.favoriteVideo(pvId, videoId, albumId);
        emcall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                dispatchResponse(request.requestId, 25, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                dispatchFailure(request.requestId, 25);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Unlike favoriteVideo it sends no pvId, only videoId and albumId; code 26 keeps it apart from
     * the add path.
     */
    @Override
    public EMRequest cancelFavoriteVideo(String videoId, String albumId) {
        EMRequest request = new EMRequest();
        Call<Response> emcall = SocialService.cancelFavoriteVideo(videoId, albumId);
        emcall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                dispatchResponse(request.requestId, 26, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                dispatchFailure(request.requestId, 26);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Here page comes before cmtIdMin, the reverse of loadCommentsPage, and results use type 3.
     */
    @Override
    public EMRequest loadComments(String videoId, int page, String cmtIdMin) {
        EMRequest request = new EMRequest();
        // The list parses as CommentListResponse, the same body type loadCommentsPage uses, so
        // only the codes (4 over there) let a listener tell the two lists apart.
        Call<CommentListResponse> emcall = SocialService.getCommentList(videoId, page, cmtIdMin);
        emcall.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                dispatchResponse(request.requestId, 3, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 3);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Goes through SocialService.getCommentReplies rather than getCommentList, passing videoId,
     * commentId and page in that order.
     */
    @Override
    public EMRequest loadCommentsPage(String videoId, String commentId, int page) {
        EMRequest request = new EMRequest();
        Call<CommentListResponse> emcall = SocialService.getCommentReplies(videoId, commentId, page);
        emcall.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                dispatchResponse(request.requestId, 4, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 4);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * act is forwarded to SocialService.likeComment unchanged and unchecked, so the caller decides
     * its value; results use code 6.
     */
    @Override
    public EMRequest likeComment(String videoId, String commentId, String act, String pvId) {
        EMRequest request = new EMRequest();
        Call<Response> emcall = SocialService.likeComment(videoId, commentId, act, pvId);
        emcall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                dispatchResponse(request.requestId, 6, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                dispatchFailure(request.requestId, 6);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Passes all seven arguments, including the int inputType, to SocialService.addComment in
     * declared order; the reply parses as SendCommentResponse from the video model package and
     * uses code 5.
     */
    @Override
    public EMRequest sendComment(String videoId, String comment, String refCommentId, String refMemberId, String repliedCommentId, String pvId, int inputType) {
        EMRequest request = new EMRequest();
        Call<SendCommentResponse> emcall = SocialService.addComment(videoId, comment, refCommentId, refMemberId, repliedCommentId, pvId, inputType);
        emcall.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                dispatchResponse(request.requestId, 5, response.body());
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 5);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Hands audioPath, appKey, voiceToken, format and sampleRate to SocialService.recognizeSpeech;
     * this method fetches no token itself, so voiceToken must come from the caller, and results
     * use code 27.
     */
    @Override
    public EMRequest requestSpeech(String audioPath, String appKey, String voiceToken, String format, int sampleRate) {
        EMRequest request = new EMRequest();
        Call<SpeechResponse> emcall = SocialService.recognizeSpeech(audioPath, appKey, voiceToken, format, sampleRate);
        emcall.enqueue(new Callback<SpeechResponse>() {
            @Override
            public void onResponse(Call<SpeechResponse> call, retrofit2.Response<SpeechResponse> response) {
                dispatchResponse(request.requestId, 27, response.body());
            }

            @Override
            public void onFailure(Call<SpeechResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 27);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Takes no arguments, since SocialService.getSpeechToken builds the whole call; the
     * SpeechTokenResponse result uses code 28.
     */
    @Override
    public EMRequest requestSpeechToken() {
        EMRequest request = new EMRequest();
        Call<SpeechTokenResponse> emcall = SocialService.getSpeechToken();
        emcall.enqueue(new Callback<SpeechTokenResponse>() {
            @Override
            public void onResponse(Call<SpeechTokenResponse> call, retrofit2.Response<SpeechTokenResponse> response) {
                dispatchResponse(request.requestId, 28, response.body());
            }

            @Override
            public void onFailure(Call<SpeechTokenResponse> call, Throwable t) {
                dispatchFailure(request.requestId, 28);
            }
        });
        return request.attachCall(emcall);
    }

    /**
     * Protected hook that returns a new SocialEvent on each call; overriding it makes createEvent
     * produce a SocialEvent subclass.
     */
    protected SocialEvent createSocialEvent() {
        return new SocialEvent();
    }

}
