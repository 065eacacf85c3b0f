/*
 * Keeps comment models posted on this device in four lists (top-level and reply comments for
 * regular and small videos), each mirrored as a JSON array in preferences under its own key.
 * cacheComment flags a model as cached, rebuilds its list from the stored JSON, puts the model at
 * the front and writes the whole list back. getCachedComments loads the lists into memory once,
 * guarded by the loaded flag, then filters them by video, member and, for replies, parent comment
 * id, and sets a relative time text on each match. mergeCachedComments retires cached entries that
 * a server comment now matches and inserts the rest into the caller's list.
 */
package com.selvirel.video.qkdcontent.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentCacheUtil {

    /**
     * Picks which list and preference key a call works on; the two reply kinds are also the only
     * ones filtered by parent comment id and inserted after the first element on merge.
     */
    public enum CacheFrom {
        VIDEO,
        SMALL_VIDEO,
        VIDEO_REPLY,
        SMALL_VIDEO_REPLY
    }

    /**
     * Each list mirrors the JSON array under the matching key below; loading clears and refills
     * these same list objects in place, so references handed to the helper methods keep seeing
     * current data.
     */
    private List<CommentItemModel> videoComments;
    private List<CommentItemModel> smallVideoComments;
    private List<CommentItemModel> videoReplyComments;
    private List<CommentItemModel> smallVideoReplyComments;
    /**
     * Set at the start of loadCache; the filter, remove and replace paths call loadCache only
     * while this is false, so those paths read preferences once per instance, while cacheComment
     * always rereads the stored JSON.
     */
    private boolean loaded;

    private static final String VIDEO_COMMENT_KEY = "key_video_comment_cache";
    private static final String SMALL_VIDEO_COMMENT_KEY = "key_small_video_comment_cache";
    private static final String VIDEO_REPLY_KEY = "key_video_reply_comment_cache";
    private static final String SMALL_VIDEO_REPLY_KEY = "key_small_video_reply_comment_cache";


    public CommentCacheUtil() {
        videoComments = new ArrayList<>();
        smallVideoComments = new ArrayList<>();
        videoReplyComments = new ArrayList<>();
        smallVideoReplyComments = new ArrayList<>();
    }

    public static CommentCacheUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void loadCache() {
        loaded = true;
        if (videoComments == null) {
            videoComments = new ArrayList<>();
        }
        if (smallVideoComments == null) {
            smallVideoComments = new ArrayList<>();
        }
        if (videoReplyComments == null) {
            videoReplyComments = new ArrayList<>();
        }
        if (smallVideoReplyComments == null) {
            smallVideoReplyComments = new ArrayList<>();
        }
        loadListFromPreferences(videoComments, VIDEO_COMMENT_KEY);
        loadListFromPreferences(smallVideoComments, SMALL_VIDEO_COMMENT_KEY);
        loadListFromPreferences(videoReplyComments, VIDEO_REPLY_KEY);
        loadListFromPreferences(smallVideoReplyComments, SMALL_VIDEO_REPLY_KEY);
    }

    /**
     * Clears the target first, so a second loadCache replaces the contents instead of appending
     * duplicates; a missing or empty preference leaves the list empty.
     */
    private void loadListFromPreferences(List<CommentItemModel> targetList, String key) {
        String sp = SpUtil.getData(key, "");
        targetList.clear();
        if (!TextUtils.isEmpty(sp)) {
            List<CommentItemModel> commentItemModels = JsonUtil.fromJson(sp, new TypeToken<List<CommentItemModel>>() {
            }.getType());
            targetList.addAll(commentItemModels);
        }
    }

    public void cacheComment(CacheFrom from, CommentItemModel commentItemModel) {
        // The flag lets mergeCachedComments tell these entries apart from server comments once
        // both sit in the same list.
        commentItemModel.setCache(true);
        switch (from) {
            case VIDEO:
                prependToCache(videoComments, VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case SMALL_VIDEO:
                prependToCache(smallVideoComments, SMALL_VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case VIDEO_REPLY:
                prependToCache(videoReplyComments, VIDEO_REPLY_KEY, commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                prependToCache(smallVideoReplyComments, SMALL_VIDEO_REPLY_KEY, commentItemModel);
                break;
        }
    }

    /**
     * Rebuilds the list from stored JSON rather than from memory, so entries cached before
     * loadCache ran are kept; for example stored [A, B] plus C is written back as [C, A, B],
     * newest first.
     */
    private void prependToCache(List<CommentItemModel> targetList, String key, CommentItemModel model) {
        String sp = SpUtil.getData(key, "");
        if (targetList == null) {
            targetList = new ArrayList<>();
        }
        targetList.clear();
        if (!TextUtils.isEmpty(sp)) {
            List<CommentItemModel> commentItemModels = JsonUtil.fromJson(sp, new TypeToken<List<CommentItemModel>>() {
            }.getType());
            targetList.addAll(commentItemModels);
        }
        targetList.add(0, model);
        SpUtil.putData(key, JsonUtil.toJson(targetList));
    }

    /**
     * Top-level kinds pass null as the parent id, so the filter ignores it. The result is null
     * when videoId or memberId is empty or the chosen list is empty, otherwise a new list,
     * possibly empty, holding the same model objects as the cache.
     */
    public List<CommentItemModel> getCachedComments(CacheFrom from, String videoId, String memberId, String authorCommentId) {
        List<CommentItemModel> commentItemModels = null;
        switch (from) {
            case VIDEO:
                commentItemModels = filterCachedComments(videoId, memberId, null, videoComments);
                break;
            case SMALL_VIDEO:
                commentItemModels = filterCachedComments(videoId, memberId, null, smallVideoComments);
                break;
            case VIDEO_REPLY:
                commentItemModels = filterCachedComments(videoId, memberId, authorCommentId, videoReplyComments);
                break;
            case SMALL_VIDEO_REPLY:
                commentItemModels = filterCachedComments(videoId, memberId, authorCommentId, smallVideoReplyComments);
                break;
        }
        return commentItemModels;
    }

    private List<CommentItemModel> filterCachedComments(String videoId, String memberId, String authorCommentId, List<CommentItemModel> commentItemModels) {
        // A non-empty parent id makes the match use three fields; an empty one matches on video
        // and member only.
        boolean isReply = !TextUtils.isEmpty(authorCommentId);
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(memberId)) {
            return null;
        }
        if (commentItemModels == null) {
            commentItemModels = new ArrayList<>();
        }
        // Loading after the list argument was taken still works because loadCache refills that
        // same list object in place.
        if (!loaded) {
            loadCache();
        }
        if (commentItemModels.isEmpty()) {
            return null;
        }
        List<CommentItemModel> filteredCommentItemModels = new ArrayList<>();
        for (CommentItemModel commentItemModel : commentItemModels) {
            if (TextUtils.isEmpty(commentItemModel.getVideoId()) || commentItemModel.getMember() == null || TextUtils.isEmpty(commentItemModel.getMember().getId())) {
                continue;
            }
            if (isReply) {
                if (TextUtils.equals(commentItemModel.getVideoId(), videoId)
                        && TextUtils.equals(commentItemModel.getMember().getId(), memberId)
                        && TextUtils.equals(commentItemModel.getCacheAuthorCommentId(), authorCommentId)) {
                    // Sets the time text on the cached object itself, so the in-memory cache
                    // carries the new text too until the next reload.
                    formatCreateTime(commentItemModel);
                    filteredCommentItemModels.add(commentItemModel);
                }
            } else {
                if (TextUtils.equals(commentItemModel.getVideoId(), videoId)
                        && TextUtils.equals(commentItemModel.getMember().getId(), memberId)) {
                    formatCreateTime(commentItemModel);
                    filteredCommentItemModels.add(commentItemModel);
                }
            }
        }
        return filteredCommentItemModels;
    }

    private void removeCachedComment(CacheFrom from, CommentItemModel commentItemModel) {
        switch (from) {
            case VIDEO:
                removeFromList(videoComments, VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case SMALL_VIDEO:
                removeFromList(smallVideoComments, SMALL_VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case VIDEO_REPLY:
                removeFromList(videoReplyComments, VIDEO_REPLY_KEY, commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                removeFromList(smallVideoReplyComments, SMALL_VIDEO_REPLY_KEY, commentItemModel);
                break;
        }
    }

    /**
     * Matching goes through the model's equals; when called from mergeCachedComments the item
     * comes from the filtered list, which holds the same objects as this list. The whole list is
     * written back even when nothing was removed.
     */
    private void removeFromList(List<CommentItemModel> targetList, String key, CommentItemModel commentItemModel) {
        if (!loaded) {
            loadCache();
        }
        if (targetList != null) {
            if (targetList.contains(commentItemModel)) targetList.remove(commentItemModel);
        }
        SpUtil.putData(key, JsonUtil.toJson(targetList));
    }

    /**
     * Replaces the first entry whose non-empty id equals the given model's id, keeping its
     * position; entries or models without an id never match, and with no match the list is written
     * back unchanged.
     */
    public void updateCachedComment(CacheFrom from, CommentItemModel commentItemModel) {
        switch (from) {
            case VIDEO:
                replaceInList(videoComments, VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case SMALL_VIDEO:
                replaceInList(smallVideoComments, SMALL_VIDEO_COMMENT_KEY, commentItemModel);
                break;
            case VIDEO_REPLY:
                replaceInList(videoReplyComments, VIDEO_REPLY_KEY, commentItemModel);
                break;
            case SMALL_VIDEO_REPLY:
                replaceInList(smallVideoReplyComments, SMALL_VIDEO_REPLY_KEY, commentItemModel);
                break;
        }
    }

    private void replaceInList(List<CommentItemModel> targetList, String key, CommentItemModel commentItemModel) {
        if (!loaded) {
            loadCache();
        }
        if (targetList != null) {
            for (int i = 0; i < targetList.size(); i++) {
                if (!TextUtils.isEmpty(targetList.get(i).getId()) && !TextUtils.isEmpty(commentItemModel.getId())) {
                    if (targetList.get(i).getId().equals(commentItemModel.getId())) {
                        // Removing and then inserting at i keeps order: [A, B, C] updated with B'
                        // that shares B's id becomes [A, B', C].
                        targetList.remove(targetList.get(i));
                        targetList.add(i, commentItemModel);
                        break;
                    }
                }
            }
        }
        SpUtil.putData(key, JsonUtil.toJson(targetList));
    }

    /**
     * Parses the creation time as yyyy-MM-dd HH:mm:ss in the default time zone; null or unparsable
     * text leaves time at 0 and the display text untouched, as does a time at or after now.
     */
    private void formatCreateTime(CommentItemModel commentItemModel) {
        String timeStr = commentItemModel.getCreateTime();
        long time = 0;
        try {
            time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr).getTime());
        } catch (Throwable e) {
        }
        if (time == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff > 0) {
            // Each unit is cut by integer division: 90 000 ms is 90 s, then 1 minute, giving
            // "1分钟前" (one minute ago); 65 days gives 65 / 30 = 2 months. The texts are Chinese for
            // just now and for minutes, hours, days and months ago.
            long seconds = diff / 1000;
            if (seconds < 60) {
                commentItemModel.setCreatAt("刚刚");
            } else {
                long mins = seconds / 60;
                if (mins < 60) {
                    commentItemModel.setCreatAt(mins + "分钟前");
                } else {
                    long hours = mins / 60;
                    if (hours < 24) {
                        commentItemModel.setCreatAt(hours + "小时前");
                    } else {
                        long days = hours / 24;
                        if ((days) < 30) {
                            commentItemModel.setCreatAt(days + "天前");
                        } else {
                            long months = days / 30;
                            commentItemModel.setCreatAt(months + "月前");
                        }
                    }
                }

            }
        }
    }

    /**
     * Does nothing unless currentLoginType is 1, a token is present and the current user counts as
     * logged in; the caller's originalComments list is changed in place and nothing is returned.
     */
    public void mergeCachedComments(CacheFrom cacheFrom, List<CommentItemModel> originalComments, int currentLoginType, String videoId, String authorCommentId) {
        if (currentLoginType != 1 || TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            return;
        }
        UserModel currentUserModel = AccountUtil.getInstance().getUser();
        if (AccountUtil.getInstance().isLogin(currentUserModel)) {
            List<CommentItemModel> cachedComments = getCachedComments(cacheFrom, videoId, currentUserModel.getMemberId(), authorCommentId);
            if (cachedComments != null && !cachedComments.isEmpty()) {
                int cachedInsertPosition = 0;
                // 从缓冲中移除已经上传过的评论
                if (originalComments != null) {
                    for (CommentItemModel commentItemModel : originalComments) {
                        // Entries flagged as cached are skipped here, since a cached entry merged
                        // earlier would otherwise match itself by suffix and delete itself from
                        // the store.
                        if (!TextUtils.isEmpty(commentItemModel.getId()) && !commentItemModel.isCache()) {
                            Iterator<CommentItemModel> iterator = cachedComments.iterator();
                            while (iterator.hasNext()) {
                                CommentItemModel cachedItem = iterator.next();
                                if (!TextUtils.isEmpty(cachedItem.getId())) {
                                    // A suffix match is enough, so a server id such as "x_42"
                                    // retires a cached id "42"; the entry leaves the store and,
                                    // through the iterator, the working list without a
                                    // ConcurrentModificationException.
                                    if (commentItemModel.getId().endsWith(cachedItem.getId())) {
                                        removeCachedComment(cacheFrom, cachedItem);
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                // Top-level comments go first. Replies go after the first element of
                // originalComments, if there is one, which stays in place.
                switch (cacheFrom) {
                    case VIDEO:
                    case SMALL_VIDEO:
                        cachedInsertPosition = 0;
                        break;
                    case VIDEO_REPLY:
                    case SMALL_VIDEO_REPLY:
                        cachedInsertPosition = 1;
                        break;
                }
                if (originalComments != null) {
                    // Clamping keeps an empty reply list from throwing: with size 0 the insert
                    // index becomes min(1, 0) = 0.
                    originalComments.addAll(Math.min(cachedInsertPosition, originalComments.size()), cachedComments);
                }
            }
        }
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * this class and runs that initialization once even under concurrent calls.
     */
    private static class Holder {

        static CommentCacheUtil INSTANCE = new CommentCacheUtil();

    }

}
