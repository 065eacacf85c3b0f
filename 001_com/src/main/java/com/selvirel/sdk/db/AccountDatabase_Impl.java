/*
 * Concrete Room wiring for AccountDatabase. createOpenHelper hands Room a RoomOpenHelper whose
 * delegate creates, drops and checks the user_info table at schema version 3, and Room calls these
 * hooks while opening the file. onOpen stores the connection and starts the invalidation tracker,
 * which watches user_info, before the registered callbacks run. userInfoDao lazily makes one
 * UserInfoDao_Impl per database, and clearAllTables empties the table and compacts the file.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.db.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AccountDatabase_Impl extends AccountDatabase {
  /**
   * Volatile so the unlocked read in userInfoDao sees a DAO built by another thread.
   */
  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 must equal the @Database version; the hash strings are compared with what
    // room_master_table holds on open to choose between a plain open, a migration or a rebuild.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must agree with validateMigration below, or a
        // migrated file fails its check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`memberId` TEXT NOT NULL, `token` TEXT, `nickname` TEXT, `sex` INTEGER NOT NULL, `avatar` TEXT, `tag` TEXT, `birth` TEXT, `telephone` TEXT, `education` TEXT, `career` TEXT, `isBindWX` INTEGER NOT NULL, `isbindTel` INTEGER NOT NULL, `wxNickname` TEXT, `loginUserName` TEXT, `profile` TEXT, `isBindZfb` INTEGER NOT NULL, `zfbNickname` TEXT, `nickNameReviewStatus` INTEGER NOT NULL, `avatarReviewStatus` INTEGER NOT NULL, `profileReviewStatus` INTEGER NOT NULL, `tips` TEXT, `amount` REAL NOT NULL, PRIMARY KEY(`memberId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity, so the next open can detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a2af1fddd30868e39f5a1b2279a2c46\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive fallback before createAllTables rebuilds the table; every stored
        // user row is lost.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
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
        // Stores the opened connection on the database object, then starts change tracking before
        // the listeners run.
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
        // Builds the expected shape of user_info: each Column gives a name, an SQL type, a NOT
        // NULL flag and a primary-key position, so memberId is key column 1 and the rest are 0.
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
        // Reads the real table after a migration; any difference in columns, keys or indices
        // throws, for example a version-1 file whose migration skipped amount.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(com.selvirel.sdk.user.model.UserModel).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "6a2af1fddd30868e39f5a1b2279a2c46", "bad07561ffa4f345d353068bcf8e8098");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of user_info are notified when writes through this database change it.
    return new InvalidationTracker(this, "user_info");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, even though the builder allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it happens even if the delete failed. The checkpoint flushes any
      // write-ahead log, and VACUUM is skipped while an outer transaction is open because SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserInfoDao userInfoDao() {
    // Fast path without locking once the DAO exists; the synchronized block checks again so two
    // threads never build two DAOs.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }
}
