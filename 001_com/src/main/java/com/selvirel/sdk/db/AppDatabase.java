/*
 * Keeps one process-wide Room database for user messages and user records, stored in a file named
 * after the signed-in member. getInstance builds it lazily under a class lock,
 * getInstanceWithoutCreat only reads the current reference, and reset closes it so the next
 * getInstance reopens the file for the current login.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.db.UserMessgeDao;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.user.model.db.UserMessageEntity;

@Database(entities = {UserMessageEntity.class, UserModel.class}, exportSchema = false, version = 3)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "user";

    private static volatile AppDatabase sInstance; // 全局单例

    public static final String DATABASE_NAME_SUFFIX = ".db";

    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    try {
                        // The file name is fixed when the singleton is first built: member "1001"
                        // gives user1001.db, and no login gives user.db. Switching accounts needs
                        // reset first, or the old file stays in use.
                        UserModel userModel = AccountUtil.getInstance().getUser();
                        // 已登录用户使用按memberId区分的数据库文件
                        String suffix = "";
                        if (AccountUtil.getInstance().isLogin(userModel)) {
                            suffix = userModel.getMemberId();
                        }

                        // No migrations are added, so any version change drops and rebuilds all
                        // tables.
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                AppDatabase.class, DATABASE_NAME + suffix + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries() // 允许在主线程查询
                                .fallbackToDestructiveMigration()   // 缺少所需的Migration时清空表并重建数据库
                                .setJournalMode(JournalMode.TRUNCATE) // 临时文件覆盖模式
                                .build();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // On failure this returns null and leaves sInstance null, so the next call
                        // tries again.
                        return null;
                    }
                }
            }
        }

        return sInstance;
    }

    public abstract UserMessgeDao userMessgeDao();

    public static AppDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    // Nulls the reference before closing, under the same lock as getInstance.
    public void reset(){
        synchronized (AppDatabase.class) {
            AppDatabase instance = sInstance;
            sInstance = null;
            if (instance != null) {
                instance.close();
            }
        }
    }
}
