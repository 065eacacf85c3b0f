package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.video.db.VideoHistoryDao;
import com.selvirel.sdk.video.db.VideoHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of HistoryDatabase. The schema text here must match VideoHistoryEntity and
 * the identity hash passed to RoomOpenHelper.
 */
public class HistoryDatabase_Impl extends HistoryDatabase {
  private volatile VideoHistoryDao _videoHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version and must equal the version in @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keep this column list in step with validateMigration below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_history` (`id` TEXT NOT NULL, `title` TEXT, `time` TEXT, `readNum` TEXT, `authorName` TEXT, `coverImage` TEXT, `albumIndex` TEXT, `readTime` INTEGER NOT NULL, `videoType` INTEGER NOT NULL, `albumId` TEXT, `albumProgress` INTEGER NOT NULL, `addresses` TEXT, `firstCoverImage` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash Room compares on open; a mismatch with the hash given
        // below makes Room refuse the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bdee2c4e45892dde6e92e05be5404ef4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The int is the primary-key position (1 for id, 0 for others) and the boolean means NOT
        // NULL; readTime, videoType and albumProgress are Java primitives, so NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVideoHistory = new HashMap<String, TableInfo.Column>(13);
        _columnsVideoHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsVideoHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideoHistory.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsVideoHistory.put("readNum", new TableInfo.Column("readNum", "TEXT", false, 0));
        _columnsVideoHistory.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0));
        _columnsVideoHistory.put("coverImage", new TableInfo.Column("coverImage", "TEXT", false, 0));
        _columnsVideoHistory.put("albumIndex", new TableInfo.Column("albumIndex", "TEXT", false, 0));
        _columnsVideoHistory.put("readTime", new TableInfo.Column("readTime", "INTEGER", true, 0));
        _columnsVideoHistory.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0));
        _columnsVideoHistory.put("albumId", new TableInfo.Column("albumId", "TEXT", false, 0));
        _columnsVideoHistory.put("albumProgress", new TableInfo.Column("albumProgress", "INTEGER", true, 0));
        _columnsVideoHistory.put("addresses", new TableInfo.Column("addresses", "TEXT", false, 0));
        _columnsVideoHistory.put("firstCoverImage", new TableInfo.Column("firstCoverImage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoHistory = new TableInfo("video_history", _columnsVideoHistory, _foreignKeysVideoHistory, _indicesVideoHistory);
        final TableInfo _existingVideoHistory = TableInfo.read(_db, "video_history");
        if (! _infoVideoHistory.equals(_existingVideoHistory)) {
          throw new IllegalStateException("Migration didn't properly handle video_history(com.selvirel.sdk.video.model.db.VideoHistoryEntity).\n"
                  + " Expected:\n" + _infoVideoHistory + "\n"
                  + " Found:\n" + _existingVideoHistory);
        }
      }
      // Version 1 has no older schema to accept, so the legacy hash is the identity hash.
    }, "bdee2c4e45892dde6e92e05be5404ef4", "bdee2c4e45892dde6e92e05be5404ef4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "video_history");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_history`");
      super.setTransactionSuccessful();
    } finally {
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoHistoryDao videoHistoryDao() {
    // Created lazily, once per database instance; the volatile field makes the unlocked read safe.
    if (_videoHistoryDao != null) {
      return _videoHistoryDao;
    } else {
      synchronized(this) {
        if(_videoHistoryDao == null) {
          _videoHistoryDao = new VideoHistoryDao_Impl(this);
        }
        return _videoHistoryDao;
      }
    }
  }
}
