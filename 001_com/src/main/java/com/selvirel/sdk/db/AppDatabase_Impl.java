/*
 * Implements the abstract AppDatabase on Room for two tables, user_message and user_info, at
 * schema version 3. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * checks both tables and records an identity hash, then hands that delegate to the configured
 * SQLite helper factory, which calls it while the file opens. The InvalidationTracker watches the
 * same two table names, so a new table must be added to the create, drop, validate, clear and
 * tracker lists alike. The DAO is built lazily on first request and then cached for this database
 * instance.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.user.db.UserMessgeDao;
import com.selvirel.sdk.user.db.UserMessgeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Created lazily by userMessgeDao; volatile so that the unsynchronized first read sees a fully
   * built instance published by another thread.
   */
  private volatile UserMessgeDao _userMessgeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries version 3, and the two strings after it are the identity hash that
    // RoomOpenHelper compares with the row in room_master_table and a legacy hash, so a schema
    // change without matching hashes makes the open fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match validateMigration below;
        // primitive-backed columns such as type are NOT NULL, while sys and expire_days allow
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_message` (`id` TEXT NOT NULL, `title` TEXT, `type` INTEGER NOT NULL, `content` TEXT, `url` TEXT, `create_time` TEXT, `publish_time` TEXT, `m_id` TEXT, `video_id` TEXT, `comment_id` TEXT, `comment` TEXT, `member_id` TEXT, `nickname` TEXT, `avatar` TEXT, `video_pic` TEXT, `video_title` TEXT, `video_content_type` TEXT, `sys` INTEGER, `expire_days` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`memberId` TEXT NOT NULL, `token` TEXT, `nickname` TEXT, `sex` INTEGER NOT NULL, `avatar` TEXT, `tag` TEXT, `birth` TEXT, `telephone` TEXT, `education` TEXT, `career` TEXT, `isBindWX` INTEGER NOT NULL, `isbindTel` INTEGER NOT NULL, `wxNickname` TEXT, `loginUserName` TEXT, `profile` TEXT, `isBindZfb` INTEGER NOT NULL, `zfbNickname` TEXT, `nickNameReviewStatus` INTEGER NOT NULL, `avatarReviewStatus` INTEGER NOT NULL, `profileReviewStatus` INTEGER NOT NULL, `tips` TEXT, `amount` REAL NOT NULL, PRIMARY KEY(`memberId`))");
        // room_master_table holds a single row keyed 42 with the identity hash, and INSERT OR
        // REPLACE keeps it a single row on every fresh create.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"944bbae0d3344d5023ef59d8db49b981\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays, and createAllTables replaces
        // its row afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `user_message`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks comes from RoomDatabase and is null when the builder registered no callbacks;
        // callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialized and before callbacks run, so code
        // reached from them already sees the open database.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection for the table names given in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema and compares it with what TableInfo.read finds on disk after
        // a migration, throwing on any difference; Column takes name, type, notNull and
        // primary-key position, where 1 marks id as the only key column and 0 means not part of
        // the key.
        final HashMap<String, TableInfo.Column> _columnsUserMessage = new HashMap<String, TableInfo.Column>(19);
        _columnsUserMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUserMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsUserMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsUserMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsUserMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsUserMessage.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
        _columnsUserMessage.put("publish_time", new TableInfo.Column("publish_time", "TEXT", false, 0));
        _columnsUserMessage.put("m_id", new TableInfo.Column("m_id", "TEXT", false, 0));
        _columnsUserMessage.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        _columnsUserMessage.put("comment_id", new TableInfo.Column("comment_id", "TEXT", false, 0));
        _columnsUserMessage.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsUserMessage.put("member_id", new TableInfo.Column("member_id", "TEXT", false, 0));
        _columnsUserMessage.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserMessage.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserMessage.put("video_pic", new TableInfo.Column("video_pic", "TEXT", false, 0));
        _columnsUserMessage.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
        _columnsUserMessage.put("video_content_type", new TableInfo.Column("video_content_type", "TEXT", false, 0));
        _columnsUserMessage.put("sys", new TableInfo.Column("sys", "INTEGER", false, 0));
        _columnsUserMessage.put("expire_days", new TableInfo.Column("expire_days", "INTEGER", false, 0));
        // Both sets are empty because the table declares no foreign keys or indices; adding one in
        // createAllTables means adding it here too, or equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserMessage = new TableInfo("user_message", _columnsUserMessage, _foreignKeysUserMessage, _indicesUserMessage);
        final TableInfo _existingUserMessage = TableInfo.read(_db, "user_message");
        // Example: if a migration left expire_days as INTEGER NOT NULL, the column read from disk
        // has notNull true against false here, and opening throws with both schemas in the
        // message.
        if (! _infoUserMessage.equals(_existingUserMessage)) {
          throw new IllegalStateException("Migration didn't properly handle user_message(com.selvirel.sdk.user.model.db.UserMessageEntity).\n"
                  + " Expected:\n" + _infoUserMessage + "\n"
                  + " Found:\n" + _existingUserMessage);
        }
        // Same check for user_info, with memberId as the sole key column; the boolean-like flags
        // such as isBindWX and the REAL amount are NOT NULL, matching createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(22);
        _columnsUserInfo.put("memberId", new TableInfo.Column("memberId", "TEXT", true, 1));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserInfo.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
        _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUserInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsUserInfo.put("birth", new TableInfo.Column("birth", "TEXT", false, 0));
        _columnsUserInfo.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0));
        _columnsUserInfo.put("education", new TableInfo.Column("education", "TEXT", false, 0));
        _columnsUserInfo.put("career", new TableInfo.Column("career", "TEXT", false, 0));
        _columnsUserInfo.put("isBindWX", new TableInfo.Column("isBindWX", "INTEGER", true, 0));
        _columnsUserInfo.put("isbindTel", new TableInfo.Column("isbindTel", "INTEGER", true, 0));
        _columnsUserInfo.put("wxNickname", new TableInfo.Column("wxNickname", "TEXT", false, 0));
        _columnsUserInfo.put("loginUserName", new TableInfo.Column("loginUserName", "TEXT", false, 0));
        _columnsUserInfo.put("profile", new TableInfo.Column("profile", "TEXT", false, 0));
        _columnsUserInfo.put("isBindZfb", new TableInfo.Column("isBindZfb", "INTEGER", true, 0));
        _columnsUserInfo.put("zfbNickname", new TableInfo.Column("zfbNickname", "TEXT", false, 0));
        _columnsUserInfo.put("nickNameReviewStatus", new TableInfo.Column("nickNameReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("avatarReviewStatus", new TableInfo.Column("avatarReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("profileReviewStatus", new TableInfo.Column("profileReviewStatus", "INTEGER", true, 0));
        _columnsUserInfo.put("tips", new TableInfo.Column("tips", "TEXT", false, 0));
        _columnsUserInfo.put("amount", new TableInfo.Column("amount", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(com.selvirel.sdk.user.model.UserModel).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "944bbae0d3344d5023ef59d8db49b981", "884c2bde911de2c5128226e25fd82073");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the tables created above, since observers only get notified for tables
    // the tracker knows.
    return new InvalidationTracker(this, "user_message", "user_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure after the first rolls back and leaves
      // neither table emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_message`");
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, then forces a full WAL checkpoint and
      // closes its cursor, and runs VACUUM only when no outer transaction is still open, since
      // SQLite rejects VACUUM inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserMessgeDao userMessgeDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_userMessgeDao != null) {
      return _userMessgeDao;
    } else {
      synchronized(this) {
        if(_userMessgeDao == null) {
          _userMessgeDao = new UserMessgeDao_Impl(this);
        }
        return _userMessgeDao;
      }
    }
  }
}
