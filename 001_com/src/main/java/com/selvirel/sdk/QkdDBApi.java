package com.selvirel.sdk;

import com.selvirel.sdk.db.AccountDatabase;
import com.selvirel.sdk.db.AppDatabase;
import com.selvirel.sdk.db.HistoryDatabase;
import com.selvirel.sdk.user.db.UserMessageRepository;
import com.selvirel.sdk.video.db.CollectDbApi;
import com.selvirel.sdk.video.db.HistoryRepository;

/**
 * Entry point of the local databases: one shared repository per use. The repositories open their
 * database on first use; resetDatabase closes one so the next use opens it again (the user
 * database then opens the file of whoever is logged in by then).
 */
public final class QkdDBApi {

    /** resetDatabase codes. */
    public static final int DB_ACCOUNT = 1; // account.db
    public static final int DB_USER = 2; // user<memberId>.db, the logged-in member's messages
    public static final int DB_HISTORY = 3; // history.db, the watch history

    private static final HistoryRepository HISTORY_REPOSITORY = new HistoryRepository();
    private static final UserMessageRepository USER_MESSAGE_REPOSITORY = new UserMessageRepository();
    private static final CollectDbApi COLLECT_DB_API = new CollectDbApi();

    private QkdDBApi() {
    }

    public static HistoryRepository getHistoryRepository() {
        return HISTORY_REPOSITORY;
    }

    public static UserMessageRepository getUserMessageRepository() {
        return USER_MESSAGE_REPOSITORY;
    }

    public static CollectDbApi getCollectDbApi() {
        return COLLECT_DB_API;
    }

    /**
     * Closes the database with the given code (DB_ACCOUNT, DB_USER or DB_HISTORY) if it is open;
     * other codes do nothing.
     */
    public static void resetDatabase(int type) {
        switch (type) {
            case DB_ACCOUNT:
                AccountDatabase accountDatabase = AccountDatabase.getInstanceWithoutCreat();
                if (accountDatabase != null) {
                    accountDatabase.reset();
                }
                break;
            case DB_USER:
                AppDatabase appDatabase = AppDatabase.getInstanceWithoutCreat();
                if (appDatabase != null) {
                    appDatabase.reset();
                }
                break;
            case DB_HISTORY:
                HistoryDatabase historyDatabase = HistoryDatabase.getInstanceWithoutCreat();
                if (historyDatabase != null) {
                    historyDatabase.reset();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes every open database, e.g. on logout; their files and rows stay.
     */
    public static void resetAllDatabases() {
        resetDatabase(DB_ACCOUNT);
        resetDatabase(DB_USER);
        resetDatabase(DB_HISTORY);
    }
}
