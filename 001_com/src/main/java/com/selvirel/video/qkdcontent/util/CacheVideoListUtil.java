/*
 * Holds process-wide static state for the video feeds: per-page snapshots and their backups, a set
 * of keys used to report each item once, named and global counters, the shared video and
 * small-video lists with one hasMore flag, a browsing-history cursor and up to six recent detail
 * lists. Every container is created lazily on first write, and the clear methods set it to null so
 * the next write creates a new one. SmallVideoPresenter uses the response count and the report
 * keys.
 */
package com.selvirel.video.qkdcontent.util;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdcontent.model.VideoDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheVideoListUtil {

    public static final String VIDEO_LIST_KEY = "videoList";
    public static final String SMALL_VIDEO_LIST_KEY = "smallVideoList";
    public static final String VIDEO_DETAIL_RECOMMEND_KEY = "videoDetailRecommend";
    public static final String SMALL_VIDEO_DETAIL_KEY = "smallVideoDetail";
    public static final String AUTHOR_VIDEO_LIST_KEY = "authorVideoList";
    public static final String AUTHOR_SMALL_VIDEO_LIST_KEY = "authorSmallVideoList";
    public static final String PAGE_ALBUM_BANNER_KEY = "pageAlbumBanner";
    public static final String LOCK_SCREEN_KEY = "lockScreen";
    private static Map<String, Object> keyCache;
    private static int pageCount, refreshCount;
    private static boolean hasMore;
    private static List<VideoItemModel> videoList = null, smallVideoList = null, historyList = null;
    private static VideoListModel lastVideoList;
    /**
     * historyIndex is -1 while no history exists, and it points at the current entry of
     * historyList otherwise.
     */
    private static int exposureCount, responseCount, historyIndex = -1;
    private static List<List<VideoDetailModel>> recentDetailLists;
    private static Map<String, Integer> countCache;
    private static Map<String, List<VideoItemModel>> pageVideoCacheBackup;
    private static Map<String, List<VideoItemModel>> pageVideoCache;

    private static boolean containsVideoId(List<VideoItemModel> list, String id) {
        if (list != null) {
            for (VideoItemModel item : list) {
                if (TextUtils.equals(item.getId(), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores a copy under "pageId" + page, so later changes to the caller's list do not affect the
     * snapshot; storing the same page again replaces it.
     */
    public static void putPageVideos(int page, List<VideoItemModel> videos) {
        if (pageVideoCache == null) {
            pageVideoCache = new HashMap<>();
        }
        List<VideoItemModel> models = new ArrayList<>();
        models.addAll(videos);
        pageVideoCache.put("pageId" + page, models);
    }

    public static List<VideoItemModel> getPageVideos(int page) {
        return pageVideoCache == null ? null : pageVideoCache.get("pageId" + page);
    }

    public static void clearPageVideos() {
        pageVideoCache = null;
    }

    /**
     * Same as putPageVideos, but for the separate backup map.
     */
    public static void putBackupPageVideos(int page, List<VideoItemModel> videos) {
        if (pageVideoCacheBackup == null) {
            pageVideoCacheBackup = new HashMap<>();
        }
        List<VideoItemModel> models = new ArrayList<>();
        models.addAll(videos);
        pageVideoCacheBackup.put("pageId" + page, models);
    }

    public static List<VideoItemModel> getBackupPageVideos(int page) {
        return pageVideoCacheBackup == null ? null : pageVideoCacheBackup.get("pageId" + page);
    }

    public static void clearBackupPageVideos() {
        pageVideoCacheBackup = null;
    }

    /**
     * Only the keys matter, so every value is null. The key joins the boolean text with the type
     * and id, for example "false" + "smallVideoList" + "42".
     */
    public static void putCacheKey(boolean isLockScreen, String type, String key) {
        String keyStr = isLockScreen + type + key;
        if (keyCache == null) {
            keyCache = new HashMap<>(256);
        }
        keyCache.put(keyStr, null);
    }

    public static boolean hasCacheKey(boolean isLockScreen, String type, String key) {
        String keyStr = isLockScreen + type + key;
        // keyStr always starts with "true" or "false", so the emptiness check never fails. An
        // absent or empty map means no key has been stored.
        return !TextUtils.isEmpty(keyStr)
                && keyCache != null
                && keyCache.size() != 0
                && keyCache.containsKey(keyStr);
    }

    public static void clearCacheKeys() {
        keyCache = null;
    }

    public static void incrementCount(String tag) {
        // getCount creates countCache when needed, which is why the put below can run on a map
        // that was never initialised.
        int count = getCount(tag);
        countCache.put(tag, count + 1);
    }

    public static int getCount(String tag) {
        if (countCache == null) {
            countCache = new HashMap<>();
        }
        // Tags never counted return 0.
        return countCache.containsKey(tag) ? countCache.get(tag) : 0;
    }

    public static void clearCounts() {
        countCache = null;
    }

    public static void clearVideoList() {
        // Clearing before dropping the reference also empties any list a caller still holds,
        // including one passed earlier to setVideoList.
        if (videoList != null) {
            videoList.clear();
        }
        videoList = null;
    }

    public static void clearSmallVideoList() {
        if (smallVideoList != null) {
            smallVideoList.clear();
        }
        smallVideoList = null;
    }

    /**
     * Stored by reference, without a copy. hasMore is shared by both lists, so the last writer
     * decides it.
     */
    public static void setVideoList(List<VideoItemModel> list, boolean hasMore) {
        // Stored by reference, without a copy. hasMore is shared by both lists, so the last
        // writer decides it.
        videoList = list;
        CacheVideoListUtil.hasMore = hasMore;
    }

    public static void setSmallVideoList(List<VideoItemModel> list, boolean hasMore) {
        smallVideoList = list;
        CacheVideoListUtil.hasMore = hasMore;
    }

    /**
     * Null or empty input changes nothing, not even hasMore.
     */
    public static void appendVideoList(List<VideoItemModel> list, boolean hasMore) {
        // Null or empty input changes nothing, not even hasMore.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.addAll(list);
        CacheVideoListUtil.hasMore = hasMore;
    }

    /**
     * Works like appendVideoList but for the small-video list; null or empty input leaves both the
     * list and hasMore unchanged.
     */
    public static void appendSmallVideoList(List<VideoItemModel> list, boolean hasMore) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (smallVideoList == null) {
            smallVideoList = new ArrayList<>();
        }
        smallVideoList.addAll(list);
        CacheVideoListUtil.hasMore = hasMore;
    }

    /**
     * hasMore is set even when item is null.
     */
    public static void addSmallVideo(VideoItemModel item, boolean hasMore) {
        // hasMore is set even when item is null.
        CacheVideoListUtil.hasMore = hasMore;
        if (item == null) {
            return;
        }
        if (smallVideoList == null) {
            smallVideoList = new ArrayList<>();
        }
        smallVideoList.add(item);
    }

    /**
     * Like addSmallVideo, for the video list: hasMore is set even when item is null.
     */
    public static void addVideo(VideoItemModel item, boolean hasMore) {
        // Like addSmallVideo, for the video list: hasMore is set even when item is null.
        CacheVideoListUtil.hasMore = hasMore;
        if (item == null) {
            return;
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.add(item);
    }

    /**
     * Returns the live list, created empty if needed, so callers' edits change the cache.
     */
    public static List<VideoItemModel> getVideoList() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        return videoList;
    }

    public static List<VideoItemModel> getSmallVideoList() {
        if (smallVideoList == null) {
            smallVideoList = new ArrayList<>();
        }
        return smallVideoList;
    }

    public static boolean hasMore() {
        return hasMore;
    }

    public static void incrementPageCount() {
        pageCount++;
    }

    public static void incrementRefreshCount() {
        refreshCount++;
    }

    public static int getPageCount() {
        return pageCount;
    }

    public static int getRefreshCount() {
        return refreshCount;
    }

    /**
     * Resets only the page and refresh counters; the exposure and response counters have their own
     * reset methods.
     */
    public static void resetCounts() {
        refreshCount = 0;
        pageCount = 0;
    }

    public static void setLastVideoList(VideoListModel model) {
        lastVideoList = model;
    }

    public static VideoListModel getLastVideoList() {
        return lastVideoList;
    }

    public static void clearLastVideoList() {
        if (lastVideoList != null) {
            lastVideoList = null;
        }
    }

    public static void incrementExposureCount() {
        exposureCount++;
    }

    public static void incrementResponseCount() {
        responseCount++;
    }

    public static int getExposureCount() {
        return exposureCount;
    }

    public static int getResponseCount() {
        return responseCount;
    }

    public static void resetExposureCount() {
        exposureCount = 0;
    }

    public static void resetResponseCount() {
        responseCount = 0;
    }

    /**
     * Appends at the end but moves the cursor forward by one from its current place. With three
     * entries and the cursor moved back to 1, adding gives four entries with the cursor at 2, not
     * at the new last entry.
     */
    public static void addHistory(VideoItemModel item) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        historyIndex++;
        historyList.add(item);
    }

    public static VideoItemModel getPreviousHistory() {
        // Steps back only when an earlier entry exists; at the start it returns null and the
        // cursor stays.
        if (ListUtils.isValidIndex(historyIndex - 1, historyList)) {
            historyIndex--;
            return historyList.get(historyIndex);
        }
        return null;
    }

    public static VideoItemModel getNextHistory() {
        // Steps forward only when a later entry exists; at the end it returns null and the cursor
        // stays.
        if (ListUtils.isValidIndex(historyIndex + 1, historyList)) {
            historyIndex++;
            return historyList.get(historyIndex);
        }
        return null;
    }

    /**
     * The history entry under the cursor, or null when no history has been recorded.
     */
    public static VideoItemModel getHistoryCursor() {
        return ListUtils.isValidIndex(historyIndex, historyList) ? historyList.get(historyIndex) : null;
    }

    public static boolean isAtHistoryStart() {
        return historyIndex == 0;
    }

    /**
     * Empties the history but keeps the list object; releaseHistoryCursor below also drops it.
     */
    public static void clearHistoryCursor() {
        historyIndex = -1;
        if (historyList != null) {
            historyList.clear();
        }
    }

    public static void releaseHistoryCursor() {
        historyIndex = -1;
        if (historyList != null) {
            historyList.clear();
        }
        historyList = null;
    }

    public static void addRecentDetails(List<VideoDetailModel> detailModels) {
        // A list whose first element is null cannot be matched by id, so it is not stored.
        if (detailModels == null
                || detailModels.size() == 0
                || detailModels.get(0) == null) {
            return;
        }
        if (recentDetailLists == null) {
            recentDetailLists = new ArrayList<>();
        }
        // An entry whose first detail has the same id is removed, so re-adding an id moves it to
        // the end instead of storing it twice.
        for (int i = 0; i < recentDetailLists.size(); i++) {
            List<VideoDetailModel> tmp = recentDetailLists.get(i);
            VideoItemModel tmpModel = tmp.get(0).getVideoDetailModel();
            if (TextUtils.equals(detailModels.get(0).getVideoDetailModel().getId(), tmpModel.getId())) {
                recentDetailLists.remove(i);
                break;
            }
        }
        recentDetailLists.add(detailModels);
        // The list is capped at six: adding a new id to six stored entries makes seven, and the
        // oldest, at index 0, is removed.
        if (recentDetailLists.size() > 6) {
            recentDetailLists.remove(0);
        }
    }

    public static List<VideoDetailModel> getRecentDetails(String id) {
        if (recentDetailLists == null || recentDetailLists.size() == 0) {
            return null;
        }
        // Matching uses the first element of each stored list, the same element that
        // addRecentDetails compares.
        for (List<VideoDetailModel> models : recentDetailLists) {
            VideoItemModel model = models.get(0).getVideoDetailModel();
            if (TextUtils.equals(model.getId(), id)) {
                return models;
            }
        }
        return null;
    }

    public static void clearRecentDetails() {
        recentDetailLists = null;
    }
}
