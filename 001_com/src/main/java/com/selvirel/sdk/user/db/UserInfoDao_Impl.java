package com.selvirel.sdk.user.db;

import android.arch.persistence.room.RoomDatabase;

/**
 * Room implementation of UserInfoDao, bound to the database that created it.
 */
public class UserInfoDao_Impl implements UserInfoDao {
  private final RoomDatabase __db;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
