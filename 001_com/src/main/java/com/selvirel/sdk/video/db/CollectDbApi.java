package com.selvirel.sdk.video.db;

import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The local watch history as the "watch history" screen lists it, in its two tabs: single videos
 * (queryHistory) and albums, i.e. video collections (queryCollect), newest first, a page at a time
 * after a cursor row. When the database cannot be opened, lists are empty and deletes are skipped.
 */
public class CollectDbApi {

    /**
     * Watched single videos (every videoType but album).
     *
     * @param lastId   id of the last row already listed; empty for the first page
     * @param pageSize at most this many rows
     */
    public List<HistoryVideoModel> queryHistory(String lastId, int pageSize) {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return page(dao.queryNotOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM, 0L), lastId, pageSize);
    }

    /**
     * Watched albums, one row per album; lastId and pageSize as in queryHistory.
     */
    public List<HistoryVideoModel> queryCollect(String lastId, int pageSize) {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return page(dao.queryOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM, 0L), lastId, pageSize);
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

    // The rows after the one whose id is lastId (all rows when it is empty or not listed), at most pageSize.
    private static List<HistoryVideoModel> page(List<VideoHistoryEntity> entities, String lastId, int pageSize) {
        List<HistoryVideoModel> models = VideoHistoryEntity.transformEntryList2ModelList(entities);
        int from = 0;
        for (int i = 0; i < models.size() && lastId != null && !lastId.isEmpty(); i++) {
            if (lastId.equals(models.get(i).getId())) {
                from = i + 1;
            }
        }
        return new ArrayList<>(models.subList(from, Math.min(models.size(), from + pageSize)));
    }

    private static VideoHistoryDao dao() {
        HistoryDatabase database = HistoryDatabase.getInstance(ContextUtil.getContext());
        return database == null ? null : database.videoHistoryDao();
    }
}
