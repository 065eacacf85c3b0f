package com.selvirel.sdk.video.db;

import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local watch history as the "watch history" screen lists it, in its two tabs: single videos
 * (queryHistory) and albums, i.e. video collections (queryCollect). When the database cannot be
 * opened, lists are empty and deletes are skipped.
 */
public class CollectDbApi {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Watched single videos (every videoType but album).
     *
     * @param sortBy      "asc" lists the oldest first; anything else the newest first
     * @param intervalDay only rows watched in the last intervalDay days; 0 or less for all
     */
    public List<HistoryVideoModel> queryHistory(String sortBy, int intervalDay) {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return toModels(dao.queryNotOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM, since(intervalDay)), sortBy);
    }

    /**
     * Watched albums, one row per album; sortBy and intervalDay as in queryHistory.
     */
    public List<HistoryVideoModel> queryCollect(String sortBy, int intervalDay) {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return toModels(dao.queryOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM, since(intervalDay)), sortBy);
    }

    /**
     * Deletes the row of the video with this id.
     */
    public void deleteVideo(String id) {
        VideoHistoryDao dao = dao();
        if (dao != null) {
            dao.deleteById(id);
        }
    }

    /**
     * Clears one tab: true the single videos, false the albums.
     */
    public void clearVideos(boolean video) {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return;
        }
        if (video) {
            dao.deleteNotOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM);
        } else {
            dao.deleteOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM);
        }
    }

    private static long since(int intervalDay) {
        return intervalDay > 0 ? System.currentTimeMillis() - intervalDay * DAY_MILLIS : 0L;
    }

    // The DAO lists newest first; "asc" turns the list around.
    private static List<HistoryVideoModel> toModels(List<VideoHistoryEntity> entities, String sortBy) {
        List<HistoryVideoModel> models = VideoHistoryEntity.transformEntryList2ModelList(entities);
        if ("asc".equalsIgnoreCase(sortBy)) {
            Collections.reverse(models);
        }
        return models;
    }

    private static VideoHistoryDao dao() {
        HistoryDatabase database = HistoryDatabase.getInstance(ContextUtil.getContext());
        return database == null ? null : database.videoHistoryDao();
    }
}
