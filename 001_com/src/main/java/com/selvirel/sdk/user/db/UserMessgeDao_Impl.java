/*
 * Writes, deletes and reads UserMessageEntity rows through the RoomDatabase it is given. The
 * insertion adapter binds all 19 fields by position into an INSERT OR REPLACE, the deletion
 * adapter binds only the id, and each list operation runs inside one transaction.
 * getAllUserMessages looks up each column's index by name once, then copies every row into a new
 * entity, keeping sys and expire_days null when the column is NULL. The bind positions, the column
 * list in the INSERT and the cursor reads must all change together when a column is added.
 */
package com.selvirel.sdk.user.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of UserMessgeDao over the user_message table that AppDatabase_Impl creates
 * (19 columns, primary key id). Values are always bound, never written into the SQL.
 */
public class UserMessgeDao_Impl implements UserMessgeDao {
  /**
   * Shared by both adapters and the query; it supplies the transactions and the cursor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserMessageEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserMessageEntity;

  public UserMessgeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Room compiles this statement once and reuses it for every element of a list passed to
    // insert.
    this.__insertionAdapterOfUserMessageEntity = new EntityInsertionAdapter<UserMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any row with the same id before writing, so saving a message again
        // updates it rather than failing on the primary key.
        return "INSERT OR REPLACE INTO `user_message`(`id`,`title`,`type`,`content`,`url`,`create_time`,`publish_time`,`m_id`,`video_id`,`comment_id`,`comment`,`member_id`,`nickname`,`avatar`,`video_pic`,`video_title`,`video_content_type`,`sys`,`expire_days`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Position n binds the n-th column named in the INSERT above: 1 is id, 2 is title, 3 is
      // type, and so on up to 19, expire_days.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserMessageEntity value) {
        // Each null reference is bound as SQL NULL rather than passed on, since bindString does
        // not accept null.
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
        // type is a primitive int, so it is always bound, and an unset type is stored as 0.
        stmt.bindLong(3, value.getType());
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreateTime());
        }
        if (value.getPublishTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPublishTime());
        }
        if (value.getMId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMId());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoId());
        }
        if (value.getCommentId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommentId());
        }
        if (value.getComment() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComment());
        }
        if (value.getMemberId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMemberId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAvatar());
        }
        if (value.getVideoPic() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVideoPic());
        }
        if (value.getVideoTitle() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoTitle());
        }
        if (value.getVideoContentType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoContentType());
        }
        // sys and expire_days are Integer: null stays NULL, otherwise the value is unboxed and
        // widened to long.
        if (value.getSys() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getSys());
        }
        if (value.getExpireDays() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getExpireDays());
        }
      }
    };
    // Deletion matches on the primary key only, and the other fields of the passed entities are
    // ignored.
    this.__deletionAdapterOfUserMessageEntity = new EntityDeletionOrUpdateAdapter<UserMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserMessageEntity value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so such an entity deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insertUserMessages(List<UserMessageEntity> messages) {
    // One transaction for the whole list: either every row is written or none.
    __db.beginTransaction();
    try {
      // Runs the shared statement once per list element; an empty list writes nothing but still
      // commits an empty transaction.
      __insertionAdapterOfUserMessageEntity.insert(messages);
      // Marks the transaction for commit only after every row is written; if insert throws, this
      // is skipped and endTransaction rolls all rows back.
      __db.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction ends even on an exception, leaving the database usable
      // for the next call.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserMessages(List<UserMessageEntity> messages) {
    // Same transaction pattern as insertUserMessages: either every listed row is deleted or none
    // is.
    __db.beginTransaction();
    try {
      // Runs the DELETE once per entity; an id with no stored row removes nothing and raises no
      // error.
      __deletionAdapterOfUserMessageEntity.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserMessageEntity> getAllUserMessages() {
    final String _sql = "SELECT * FROM user_message";
    // The query has no placeholders, hence zero arguments; the pooled statement is released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread, and Room rejects this on the main thread unless the database was
    // built to allow it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException here, which is where a schema mismatch shows up.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publish_time");
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("m_id");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfCommentId = _cursor.getColumnIndexOrThrow("comment_id");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("member_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfVideoPic = _cursor.getColumnIndexOrThrow("video_pic");
      final int _cursorIndexOfVideoTitle = _cursor.getColumnIndexOrThrow("video_title");
      final int _cursorIndexOfVideoContentType = _cursor.getColumnIndexOrThrow("video_content_type");
      final int _cursorIndexOfSys = _cursor.getColumnIndexOrThrow("sys");
      final int _cursorIndexOfExpireDays = _cursor.getColumnIndexOrThrow("expire_days");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<UserMessageEntity> _result = new ArrayList<UserMessageEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and signals when the
      // rows run out.
      while(_cursor.moveToNext()) {
        final UserMessageEntity _item;
        _item = new UserMessageEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpCreateTime;
        _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpPublishTime;
        _tmpPublishTime = _cursor.getString(_cursorIndexOfPublishTime);
        _item.setPublishTime(_tmpPublishTime);
        final String _tmpMId;
        _tmpMId = _cursor.getString(_cursorIndexOfMId);
        _item.setMId(_tmpMId);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final String _tmpCommentId;
        _tmpCommentId = _cursor.getString(_cursorIndexOfCommentId);
        _item.setCommentId(_tmpCommentId);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item.setComment(_tmpComment);
        final String _tmpMemberId;
        _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.setMemberId(_tmpMemberId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpVideoPic;
        _tmpVideoPic = _cursor.getString(_cursorIndexOfVideoPic);
        _item.setVideoPic(_tmpVideoPic);
        final String _tmpVideoTitle;
        _tmpVideoTitle = _cursor.getString(_cursorIndexOfVideoTitle);
        _item.setVideoTitle(_tmpVideoTitle);
        final String _tmpVideoContentType;
        _tmpVideoContentType = _cursor.getString(_cursorIndexOfVideoContentType);
        _item.setVideoContentType(_tmpVideoContentType);
        final Integer _tmpSys;
        // getInt cannot express NULL, so isNull is checked first to keep an unset sys as null
        // instead of 0.
        if (_cursor.isNull(_cursorIndexOfSys)) {
          _tmpSys = null;
        } else {
          _tmpSys = _cursor.getInt(_cursorIndexOfSys);
        }
        _item.setSys(_tmpSys);
        final Integer _tmpExpireDays;
        if (_cursor.isNull(_cursorIndexOfExpireDays)) {
          _tmpExpireDays = null;
        } else {
          // The same holds for expire_days: a NULL must stay null, because
          // clearUseLessUserMessages skips messages whose expire days are null.
          _tmpExpireDays = _cursor.getInt(_cursorIndexOfExpireDays);
        }
        _item.setExpireDays(_tmpExpireDays);
        _result.add(_item);
      }
      // Returning inside try still runs the finally block before the caller gets the list.
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a read throws, so neither leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
