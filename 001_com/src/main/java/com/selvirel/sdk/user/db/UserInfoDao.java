package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;

/**
 * Access to the user_info table of AccountDatabase. It has no queries: the logged-in member is
 * kept by AccountUtil, and nothing reads or writes the table yet.
 */
@Dao
public interface UserInfoDao {
}
