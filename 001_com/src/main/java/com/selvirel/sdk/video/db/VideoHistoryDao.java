package com.selvirel.sdk.video.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

import java.util.List;

/**
 * Access to the video_history table of HistoryDatabase. Lists come newest first (readTime, epoch
 * ms); a saved row replaces the row with the same video id.
 */
@Dao
public interface VideoHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistoryList(List<VideoHistoryEntity> entities);

    /**
     * Rows of the given videoType watched at or after since.
     */
    @Query("SELECT * FROM video_history WHERE videoType = :videoType AND readTime >= :since ORDER BY readTime DESC")
    List<VideoHistoryEntity> queryOfType(int videoType, long since);

    /**
     * Rows of every other videoType watched at or after since.
     */
    @Query("SELECT * FROM video_history WHERE videoType != :videoType AND readTime >= :since ORDER BY readTime DESC")
    List<VideoHistoryEntity> queryNotOfType(int videoType, long since);

    @Query("DELETE FROM video_history WHERE id = :id")
    void deleteById(String id);

    @Query("DELETE FROM video_history WHERE albumId = :albumId")
    void deleteByAlbumId(String albumId);

    @Query("DELETE FROM video_history WHERE videoType = :videoType")
    void deleteOfType(int videoType);

    @Query("DELETE FROM video_history WHERE videoType != :videoType")
    void deleteNotOfType(int videoType);

    /**
     * Keeps the keepCount most recently watched rows and deletes the rest.
     */
    @Query("DELETE FROM video_history WHERE id NOT IN (SELECT id FROM video_history ORDER BY readTime DESC LIMIT :keepCount)")
    void deleteAllButNewest(int keepCount);
}
