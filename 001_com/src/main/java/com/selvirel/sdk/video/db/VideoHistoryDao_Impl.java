/*
 * Stores, trims and reads watch-history rows for the DAO methods, all through the one database
 * handle given to the constructor. Inserts go through an adapter that copies each entity's 13
 * getters into the statement's placeholders in column order. Each delete acquires its own shared
 * statement, binds it, runs it inside a transaction and releases it. The two reads bind a type and
 * a time into a pooled query and share __readAll, which turns each cursor row back into an entity
 * through its setters.
 */
package com.selvirel.sdk.video.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of VideoHistoryDao over the video_history table that HistoryDatabase_Impl
 * creates (13 columns, primary key id). Values are always bound, never written into the SQL.
 */
public class VideoHistoryDao_Impl implements VideoHistoryDao {
  /**
   * The database that every statement, transaction and query here runs on; it is set once and
   * never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binding of one entity into it; insertHistoryList
   * runs it once per list element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVideoHistoryEntity;

  /**
   * One shared statement per delete method; each is acquired at the start of its method and
   * released in that method's finally block, so the same delete SQL is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAlbumId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOfType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotOfType;

  /**
   * Its only placeholder is the LIMIT of the subquery, so the bound value is how many rows
   * survive.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllButNewest;

  public VideoHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoHistoryEntity = new EntityInsertionAdapter<VideoHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a new row take the place of an existing row with the same id; the 13
        // names listed here fix the placeholder order that bind must follow.
        return "INSERT OR REPLACE INTO `video_history`(`id`,`title`,`time`,`readNum`,`authorName`,`coverImage`,`albumIndex`,`readTime`,`videoType`,`albumId`,`albumProgress`,`addresses`,`firstCoverImage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoHistoryEntity value) {
        // Each string field is checked and bound as SQL NULL when null, because bindString rejects
        // a null value; positions 1 to 13 must match the column list above, and moving a column in
        // one place only writes values into the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTime());
        }
        if (value.getReadNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReadNum());
        }
        if (value.getAuthorName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthorName());
        }
        if (value.getCoverImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverImage());
        }
        if (value.getAlbumIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAlbumIndex());
        }
        // readTime, videoType and albumProgress are bound with bindLong without a null check,
        // unlike the string fields around them.
        stmt.bindLong(8, value.getReadTime());
        stmt.bindLong(9, value.getVideoType());
        if (value.getAlbumId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlbumId());
        }
        stmt.bindLong(11, value.getAlbumProgress());
        if (value.getAddresses() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddresses());
        }
        if (value.getFirstCoverImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFirstCoverImage());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_history WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAlbumId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_history WHERE albumId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOfType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_history WHERE videoType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotOfType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_history WHERE videoType != ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllButNewest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_history WHERE id NOT IN (SELECT id FROM video_history ORDER BY readTime DESC LIMIT ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertHistoryList(List<VideoHistoryEntity> entities) {
    // One transaction for the whole batch: either every row is written or none.
    __db.beginTransaction();
    try {
      // Runs the statement once per element in list order; if two entities in one list share an
      // id, the later one is the row left stored, since REPLACE overwrites the earlier.
      __insertionAdapterOfVideoHistoryEntity.insert(entities);
      // Only reached when every insert succeeded; if one throws, this is skipped and
      // endTransaction rolls back everything written so far in the batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(String id) {
    // Taken before the transaction opens; the finally below ends the transaction first and then
    // releases the statement, so it goes back for reuse even when binding or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id is bound as NULL, and id = NULL is never true in SQL, so deleteById(null)
      // removes no rows.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByAlbumId(String albumId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlbumId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As in deleteById, a null albumId matches no row; a non-null one removes every row carrying
      // that albumId in one statement.
      if (albumId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, albumId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAlbumId.release(_stmt);
    }
  }

  @Override
  public void deleteOfType(int videoType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int is bound as a long and compared with the stored videoType of each row.
      _stmt.bindLong(_argIndex, videoType);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOfType.release(_stmt);
    }
  }

  @Override
  public void deleteNotOfType(int videoType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotOfType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Keeps only rows of the given type: with stored types 1, 1, 2, 3 and videoType 1, the rows
      // of type 2 and 3 are deleted.
      _stmt.bindLong(_argIndex, videoType);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotOfType.release(_stmt);
    }
  }

  @Override
  public void deleteAllButNewest(int keepCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllButNewest.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: readTimes 50, 40, 30, 20, 10 with keepCount 3 keep 50, 40 and 30 and delete the
      // other two. keepCount 0 makes the subquery empty, so NOT IN holds for every row and the
      // table is emptied; a negative LIMIT means no limit in SQLite, so nothing is deleted. Rows
      // tied on readTime at the cut are kept or dropped in no set order.
      _stmt.bindLong(_argIndex, keepCount);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllButNewest.release(_stmt);
    }
  }

  @Override
  public List<VideoHistoryEntity> queryOfType(int videoType, long since) {
    final String _sql = "SELECT * FROM video_history WHERE videoType = ? AND readTime >= ? ORDER BY readTime DESC";
    // Takes a pooled query object with room for two arguments; __readAll releases it once the rows
    // are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoType);
    _argIndex = 2;
    // readTime >= since keeps the boundary: since = 1000 returns a row read at 1000 but not one
    // read at 999.
    _statement.bindLong(_argIndex, since);
    return __readAll(_statement);
  }

  @Override
  public List<VideoHistoryEntity> queryNotOfType(int videoType, long since) {
    // Same filters as queryOfType with the type test inverted, so for one videoType and since the
    // two lists split the recent rows between them by type.
    final String _sql = "SELECT * FROM video_history WHERE videoType != ? AND readTime >= ? ORDER BY readTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, since);
    return __readAll(_statement);
  }

  /**
   * Runs a bound SELECT * query and reads every row; the statement goes back to the pool afterwards.
   */
  private List<VideoHistoryEntity> __readAll(RoomSQLiteQuery _statement) {
    // Runs without an explicit transaction; rows arrive in the readTime DESC order of the SQL, and
    // the list keeps that order.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop rather than per row;
      // getColumnIndexOrThrow throws IllegalArgumentException if a name is not in the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfReadNum = _cursor.getColumnIndexOrThrow("readNum");
      final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
      final int _cursorIndexOfCoverImage = _cursor.getColumnIndexOrThrow("coverImage");
      final int _cursorIndexOfAlbumIndex = _cursor.getColumnIndexOrThrow("albumIndex");
      final int _cursorIndexOfReadTime = _cursor.getColumnIndexOrThrow("readTime");
      final int _cursorIndexOfVideoType = _cursor.getColumnIndexOrThrow("videoType");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumProgress = _cursor.getColumnIndexOrThrow("albumProgress");
      final int _cursorIndexOfAddresses = _cursor.getColumnIndexOrThrow("addresses");
      final int _cursorIndexOfFirstCoverImage = _cursor.getColumnIndexOrThrow("firstCoverImage");
      // Sized to the row count up front; when no row matches, the method returns an empty list,
      // not null.
      final List<VideoHistoryEntity> _result = new ArrayList<VideoHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoHistoryEntity _item;
        // Each row gets a new entity filled through its setters, one column at a time, with the
        // column read by the getter that matches its stored type.
        _item = new VideoHistoryEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpReadNum;
        _tmpReadNum = _cursor.getString(_cursorIndexOfReadNum);
        _item.setReadNum(_tmpReadNum);
        final String _tmpAuthorName;
        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        _item.setAuthorName(_tmpAuthorName);
        final String _tmpCoverImage;
        _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _item.setCoverImage(_tmpCoverImage);
        final String _tmpAlbumIndex;
        _tmpAlbumIndex = _cursor.getString(_cursorIndexOfAlbumIndex);
        _item.setAlbumIndex(_tmpAlbumIndex);
        final long _tmpReadTime;
        _tmpReadTime = _cursor.getLong(_cursorIndexOfReadTime);
        _item.setReadTime(_tmpReadTime);
        final int _tmpVideoType;
        _tmpVideoType = _cursor.getInt(_cursorIndexOfVideoType);
        _item.setVideoType(_tmpVideoType);
        final String _tmpAlbumId;
        _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item.setAlbumId(_tmpAlbumId);
        final long _tmpAlbumProgress;
        _tmpAlbumProgress = _cursor.getLong(_cursorIndexOfAlbumProgress);
        _item.setAlbumProgress(_tmpAlbumProgress);
        final String _tmpAddresses;
        _tmpAddresses = _cursor.getString(_cursorIndexOfAddresses);
        _item.setAddresses(_tmpAddresses);
        final String _tmpFirstCoverImage;
        _tmpFirstCoverImage = _cursor.getString(_cursorIndexOfFirstCoverImage);
        _item.setFirstCoverImage(_tmpFirstCoverImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the query object goes back to the pool, and both run even when
      // reading throws; the returned list holds plain objects that no longer need the cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
