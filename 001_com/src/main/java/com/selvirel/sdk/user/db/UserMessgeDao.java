package com.selvirel.sdk.user.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.util.List;

/**
 * Access to the user_message table of AppDatabase. A saved message replaces the row with the same
 * id.
 */
@Dao
public interface UserMessgeDao {

    @Query("SELECT * FROM user_message")
    List<UserMessageEntity> getAllUserMessages();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserMessages(List<UserMessageEntity> messages);

    @Delete
    void deleteUserMessages(List<UserMessageEntity> messages);
}
