/*
 * Builds the parameter maps for the social requests and hands them to one shared Retrofit proxy of
 * ISocialService. Every method except recognizeSpeech follows the same order: start from
 * buildCommonParams, add its own keys if any, pass the map through applyRequestSecurity, and send
 * the result to UrlConstants.apiBaseUrl. recognizeSpeech instead builds fresh header and option
 * maps, skips both helper steps and targets UrlConstants.ALI_GATEWAY_URL. The proxy is created
 * lazily, on first use of any call, from the retrofit instance held by
 * HttpConnector.InstanceHolder.
 */
package com.selvirel.sdk.social.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SocialService extends BaseQkdHttpService {

    /**
     * These are the query keys the request methods put into the option maps.
     */
    private static final String VIDEO_ID = "video_id";
    private static final String ALBUM_ID = "album_id";
    private static final String ENTITY_TYPE = "entity_type";
    private static final String FROM = "from";
    private static final String PV_ID = "pv_id";
    private static final String REASON = "reason";
    private static final String PAGE = "page";
    private static final String CMT_ID_MIN = "cmt_id_min";
    private static final String COMMENT = "comment";
    private static final String COMMENT_ID = "comment_id";
    private static final String ACT = "act";
    private static final String REF_COMMENT_ID = "ref_comment_id";
    private static final String REF_MEMBER_ID = "ref_member_id";
    private static final String REPLIED_COMMENT_ID = "replied_comment_id";
    private static final String INPUT_TYPE = "input_type";

    public static Call<Response> addThumbs(String videoId) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        // The map is reassigned from applyRequestSecurity, so whatever that returns, not the map
        // built above, is what gets sent. Any key must be added before this call.
        options = applyRequestSecurity(options);
        return InstanceHolder.service.addThumbs(UrlConstants.apiBaseUrl, options);
    }

    public static Call<Response> cancelThumbs(String videoId) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        options = applyRequestSecurity(options);
        return InstanceHolder.service.cancelThumbs(UrlConstants.apiBaseUrl, options);
    }

    /**
     * pvId is sent only when it is non-empty, while from, reason and videoId are always put, even
     * when null or empty.
     */
    public static Call<UnlikeResponse> unlikeVideo(String from, String pvId, String reason, String videoId) {
        Map<String, Object> options = buildCommonParams();
        options.put(FROM, from);
        if (!TextUtils.isEmpty(pvId)) {
            options.put(PV_ID, pvId);
        }
        options.put(REASON, reason);
        options.put(VIDEO_ID, videoId);

        options = applyRequestSecurity(options);
        return InstanceHolder.service.unlike(UrlConstants.apiBaseUrl, options);
    }

    public static Call<Response> favoriteVideo(String pvId, String videoId, String albumId) {
        Map<String, Object> options = buildCommonParams();
        if (!TextUtils.isEmpty(pvId)) {
            options.put(PV_ID, pvId);
        }
        // A null or empty id becomes "", so video_id and album_id are always present.
        options.put(VIDEO_ID, TextUtils.isEmpty(videoId) ? "" : videoId);
        options.put(ALBUM_ID, TextUtils.isEmpty(albumId) ? "" : albumId);
        // entity_type is 1 when albumId is null or empty and 2 otherwise. For example, videoId
        // "42" with albumId "" sends entity_type 1 and album_id "", and albumId "7" sends
        // entity_type 2 whatever videoId is.
        options.put(ENTITY_TYPE, TextUtils.isEmpty(albumId) ? 1 : 2);
        options = applyRequestSecurity(options);
        return InstanceHolder.service.favorite(UrlConstants.apiBaseUrl, options);
    }

    /**
     * It applies the same id and entity_type rules as favoriteVideo but never sends pv_id.
     */
    public static Call<Response> cancelFavoriteVideo(String videoId, String albumId) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, TextUtils.isEmpty(videoId) ? "" : videoId);
        options.put(ALBUM_ID, TextUtils.isEmpty(albumId) ? "" : albumId);
        options.put(ENTITY_TYPE, TextUtils.isEmpty(albumId) ? 1 : 2);
        options = applyRequestSecurity(options);
        return InstanceHolder.service.cancelFavorite(UrlConstants.apiBaseUrl, options);
    }

    /**
     * page is boxed to an Integer, and cmtIdMin is put unchecked, null included.
     */
    public static Call<CommentListResponse> getCommentList(String videoId, int page, String cmtIdMin) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        options.put(PAGE, page);
        options.put(CMT_ID_MIN, cmtIdMin);
        options = applyRequestSecurity(options);
        return InstanceHolder.service.getCommentList(UrlConstants.apiBaseUrl, options);
    }

    public static Call<CommentListResponse> getCommentReplies(String videoId, String commentId, int page) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        options.put(COMMENT_ID, commentId);
        options.put(PAGE, page);
        options = applyRequestSecurity(options);
        return InstanceHolder.service.getCommentReplies(UrlConstants.apiBaseUrl, options);
    }

    /**
     * act is passed through unchecked, and only pv_id is optional.
     */
    public static Call<Response> likeComment(String videoId, String commentId, String act, String pvId) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        options.put(COMMENT_ID, commentId);
        options.put(ACT, act);
        if (!TextUtils.isEmpty(pvId)) {
            options.put(PV_ID, pvId);
        }
        options = applyRequestSecurity(options);
        return InstanceHolder.service.likeComment(UrlConstants.apiBaseUrl, options);
    }

    /**
     * video_id, comment and input_type are always sent, while the three reference ids and pvId are
     * each added only when non-empty, so a top-level comment can pass null for all four.
     */
    public static Call<SendCommentResponse> addComment(String videoId, String comment, String refCommentId, String refMemberId, String repliedCommentId, String pvId, int inputType) {
        Map<String, Object> options = buildCommonParams();
        options.put(VIDEO_ID, videoId);
        options.put(COMMENT, comment);
        options.put(INPUT_TYPE, inputType);
        if (!TextUtils.isEmpty(refCommentId)) {
            options.put(REF_COMMENT_ID, refCommentId);
        }
        if (!TextUtils.isEmpty(refMemberId)) {
            options.put(REF_MEMBER_ID, refMemberId);
        }
        if (!TextUtils.isEmpty(repliedCommentId)) {
            options.put(REPLIED_COMMENT_ID, repliedCommentId);
        }
        if (!TextUtils.isEmpty(pvId)) {
            options.put(PV_ID, pvId);
        }
        options = applyRequestSecurity(options);
        return InstanceHolder.service.addComment(UrlConstants.apiBaseUrl, options);
    }

    /**
     * The voice token travels in the X-NLS-Token header and appkey in the query, with no common
     * parameters and no security step. format and sampleRate are forwarded as given, and
     * punctuation and inverse text normalization are always switched on.
     */
    public static Call<SpeechResponse> recognizeSpeech(String audioPath, String appkey, String voiceToken, String format, int sampleRate) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-NLS-Token", voiceToken);
        headers.put("Content-Type", "application/octet-stream");
        Map<String, Object> options = new HashMap<>();
        options.put("appkey", appkey);
        options.put("format", format);
        options.put("sample_rate", sampleRate);
        options.put("enable_punctuation_prediction", true);
        options.put("enable_inverse_text_normalization", true);
        File file = new File(audioPath);
        // The body stays null unless audioPath names an existing, readable regular file. A bad
        // path still yields a Call, only with a null body.
        RequestBody requestBody = null;
        if (file.isFile() && file.exists() && file.canRead()) {
            // An OkHttp file body reads the file when the request is written, not here, so the
            // file must still exist when the call runs.
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        }
        return InstanceHolder.service.recognizeSpeech(UrlConstants.ALI_GATEWAY_URL, headers, options, requestBody);
    }

    /**
     * It sends only the common parameters after the security step.
     */
    public static Call<SpeechTokenResponse> getSpeechToken() {
        Map<String, Object> options = buildCommonParams();
        options = applyRequestSecurity(options);
        return InstanceHolder.service.getSpeechToken(UrlConstants.apiBaseUrl, options);
    }

    /**
     * The holder idiom creates the proxy on first access to service, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ISocialService service = HttpConnector.InstanceHolder.retrofit.create(ISocialService.class);
    }
}
