/*
 * Keeps one process-wide Room database, account.db, which holds the user_info table for UserModel.
 * getInstance builds it lazily under a class lock, getInstanceWithoutCreat only reads the current
 * reference, and reset closes the database so the next getInstance opens a fresh one.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.model.UserModel;

/**
 * 账号数据库
 */
@Database(entities = {
        UserModel.class
        },
        exportSchema = false, version = 3)
public abstract class AccountDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "account";

    public static final String DATABASE_NAME_SUFFIX = ".db";

    // Volatile so the unlocked first null check in getInstance sees a fully built instance.
    private static volatile AccountDatabase sInstance; // 全局单例

    // 数据库升级变更
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Adds amount to version-1 tables; the default 0 fills existing rows so the column can be
        // declared NOT NULL. A version-2 file has no step to 3, so Room drops and recreates its
        // tables.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN amount double NOT NULL DEFAULT " + 0);
        }
    };

    public static AccountDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountDatabase.class) {
                if (sInstance == null) {
                    try {
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                AccountDatabase.class, DATABASE_NAME + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries() // 允许在主线程查询
                                .addMigrations(MIGRATION_1_2)
                                .fallbackToDestructiveMigration()   // 缺少所需的Migration时清空表并重建数据库
                                .setJournalMode(JournalMode.TRUNCATE) // 临时文件覆盖模式
                                .build();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // Returns null if the build fails and leaves sInstance null, so a later
                        // call tries again; callers must handle null.
                        return null;
                    }
                }
            }
        }
        return sInstance;
    }

    // Returns null before the first getInstance call or after reset.
    public static AccountDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public abstract UserInfoDao userInfoDao();

    // Clears the static reference before closing, under the same lock as getInstance, so no new
    // caller receives the closing instance.
    public void reset(){
        synchronized (AccountDatabase.class) {
            AccountDatabase instance = sInstance;
            sInstance = null;
            if (instance != null) {
                instance.close();
            }
        }
    }
}
