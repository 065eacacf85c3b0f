package com.selvirel.sdk.video.db;

import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local watch history as the player side uses it: VideoHistoryManager writes batches and drops
 * the older row of an album, the album channel reads the watched albums, and the app start trims
 * the table. When the database cannot be opened, writes are skipped and reads give an empty list.
 */
public class HistoryRepository {

    /**
     * cleanUp keeps this many of the most recently watched rows.
     */
    private static final int MAX_HISTORY_COUNT = 200;

    /**
     * Saves the rows; a row replaces the stored one with the same video id.
     */
    public void saveHistoryList(List<VideoHistoryEntity> entities) {
        VideoHistoryDao dao = dao();
        if (dao != null && !ListUtils.isEmpty(entities)) {
            dao.insertHistoryList(entities);
        }
    }

    /**
     * Removes every stored row of the album, so the album keeps only the episode saved next.
     */
    public void deleteHistoryByAlbumId(String albumId) {
        VideoHistoryDao dao = dao();
        if (dao != null) {
            dao.deleteByAlbumId(albumId);
        }
    }

    /**
     * Watched albums, most recent first, as feed items (one per album).
     */
    public List<VideoItemModel> getAlbumHistory() {
        VideoHistoryDao dao = dao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return VideoHistoryEntity.transformEntryList2VideoModelList(
                dao.queryOfType(VideoHistoryEntity.VIDEO_TYPE_ALBUM, 0L));
    }

    /**
     * Deletes all but the {@value #MAX_HISTORY_COUNT} most recently watched rows.
     */
    public void cleanUp() {
        VideoHistoryDao dao = dao();
        if (dao != null) {
            dao.deleteAllButNewest(MAX_HISTORY_COUNT);
        }
    }

    private static VideoHistoryDao dao() {
        HistoryDatabase database = HistoryDatabase.getInstance(ContextUtil.getContext());
        return database == null ? null : database.videoHistoryDao();
    }
}
