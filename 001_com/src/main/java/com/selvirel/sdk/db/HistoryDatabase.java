package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.video.db.VideoHistoryDao;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;

/**
 * 观看历史数据库: the local watch history (table video_history), one file for the device whatever
 * member is logged in.
 */
@Database(entities = {VideoHistoryEntity.class}, exportSchema = false, version = 1)
public abstract class HistoryDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "history";

    public static final String DATABASE_NAME_SUFFIX = ".db";

    private static volatile HistoryDatabase sInstance; // 全局单例

    // Returns null when building throws; sInstance stays null, so the next call tries again.
    public static HistoryDatabase getInstance(Context context) {
        HistoryDatabase instance = sInstance;
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                instance = sInstance;
                if (instance == null) {
                    try {
                        instance = Room.databaseBuilder(context.getApplicationContext(),
                                HistoryDatabase.class, DATABASE_NAME + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries() // 允许在主线程查询
                                .fallbackToDestructiveMigration()   // 缺少所需的Migration时清空表并重建数据库
                                .setJournalMode(JournalMode.TRUNCATE) // 临时文件覆盖模式
                                .build();
                        sInstance = instance;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    // Returns null until getInstance has succeeded, and again after reset().
    public static HistoryDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public abstract VideoHistoryDao videoHistoryDao();

    // Closes and clears the shared instance whichever object it is called on; the next getInstance
    // reopens the file.
    public void reset() {
        synchronized (HistoryDatabase.class) {
            HistoryDatabase instance = sInstance;
            sInstance = null;
            if (instance != null) {
                instance.close();
            }
        }
    }
}
