/*
 * Keeps pending report events in the SQLite table statistic, with columns _id and data, and hands
 * them back for upload. enqueue gathers events in memory. A task 50 ms later writes everything
 * gathered in one transaction, so a burst of events becomes a single batch insert. If that insert
 * throws, the events are sent at once through the instant service. queryEvents reads rows as
 * events that carry their row id. createDeleteTask builds a runnable that deletes rows by those
 * ids and reports the result through DeleteActionCallback. Each operation gets the database from
 * the helper and closes it afterwards.
 */
package statistic;

import static statistic.EventConstants.SCHEDULER;
import static statistic.EventConstants.TAG;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class StatisticDatabaseManager {

    /**
     * volatile together with the double-checked lock in getInstance means one manager and one
     * helper are built. The context passed by the first caller is the one the helper gets.
     */
    private static volatile StatisticDatabaseManager INSTANCE = null;

    private StatisticDatabaseHelper dbHelper;

    public static StatisticDatabaseManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StatisticDatabaseManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StatisticDatabaseManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private StatisticDatabaseManager(Context context) {
        dbHelper = new StatisticDatabaseHelper(context);
    }

    /**
     * 添加入待写入缓存，延迟批量入库
     *
     * @param bean
     */
    final private List<NewReportEvent> pendingEvents = new LinkedList<>();

    /**
     * Every call schedules a drain task, but the first task to run takes the whole list. Later
     * tasks find it empty and return, so events added within about 50 ms end up in one insert.
     */
    void enqueue(NewReportEvent bean) {
        synchronized (pendingEvents) {
            pendingEvents.add(bean);
        }
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                List<NewReportEvent> eventsToInsert;
                synchronized (pendingEvents) {
                    if (pendingEvents.isEmpty()) {
                        return;
                    }
                    // The list is copied and cleared under the lock, so insertEvents runs without
                    // the lock and new events can keep arriving.
                    eventsToInsert = new LinkedList<NewReportEvent>(pendingEvents);
                    pendingEvents.clear();
                }
                if (!eventsToInsert.isEmpty()) {
                    insertEvents(eventsToInsert);
                }
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * 批量插入给定events
     *
     * @param events
     */
    private void insertEvents(List<NewReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        SQLiteStatement insertStatement = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            // Only the data column is bound, so the row id comes from the table.
            String statement = String.format("INSERT INTO %s( %s) VALUES ( ?)", "statistic", "data");
            insertStatement = db.compileStatement(statement);

            // The inner finally always ends the transaction. If an insert throws before
            // setTransactionSuccessful, the whole batch is rolled back, and the outer catch then
            // resends every event in it.
            db.beginTransaction();
            try {
                for (NewReportEvent event : events) {
                    insertStatement.bindString(1, event.toJson());
                    insertStatement.executeInsert();
                    SLog.d(TAG, "video finish new new");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            SLog.d(TAG, "video finish new new error");
            // The instant service's onFailure hands each event to the delayed service, which calls
            // enqueue, so a failed network send brings the event back into this class.
            resendEvents(events);
        } finally {
            closeStatement(insertStatement);
            closeDatabase(db);
        }
    }

    /**
     * 直接发送
     *
     * @param events
     */
    private void resendEvents(List<NewReportEvent> events) {
        for (NewReportEvent event : events) {
            StatisticService.INSTANT.onEvent(event);
        }
    }

    /**
     * 获取events
     *
     * @param limit
     * @return 事件列表，为空时返回null
     */
    List<NewReportEvent> queryEvents(int limit) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.query("statistic",
                    new String[]{"_id", "data"},
                    null, // selection
                    null, // selection args
                    null, // group by
                    null, // having
                    null, // sort order
                    "" + limit);
            // No rows gives null rather than an empty list. DelayStatisticService checks for both.
            if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
                return null;
            }
            List<NewReportEvent> jsonBeans = new ArrayList<NewReportEvent>(32);
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String jsonString = cursor.getString(cursor.getColumnIndex("data"));
                // The row id is kept with the event so that the delete can remove exactly these
                // rows.
                jsonBeans.add(new NewReportEvent(id, jsonString));
            } while (cursor.moveToNext());
            return jsonBeans;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db);
        }
        // Reached only after an exception, so to the caller a read error looks like an empty
        // table.
        return null;
    }

    /**
     * Parses str as a JSON object and adds logId under the key logId (putOpt skips a null value),
     * then returns the new text. Text that is not valid JSON comes back unchanged.
     */
    private String attachLogId(String logId, String str) {
        try {
            JSONObject json = new JSONObject(str);
            json.putOpt("logId", logId);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Joins the two parts with a pipe. For example, event play and timestamp 1000 give play|1000.
     */
    private String buildKey(String event, long timestamp) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(event);
        keyBuilder.append("|");
        keyBuilder.append(timestamp);
        return keyBuilder.toString();
    }

    /**
     * 延迟执行删除任务，供对外调用
     *
     * @param events
     * @param callback
     */
    void deleteEvents(List<NewReportEvent> events, DeleteActionCallback callback) {
        // When the list is empty nothing is scheduled, so the callback is never called.
        if (events == null || events.isEmpty()) {
            return;
        }
        SCHEDULER.schedule(createDeleteTask(events, callback), 50, TimeUnit.MILLISECONDS);
    }

    /**
     * 创建删除任务
     *
     * @param events
     * @param callback
     * @return
     */
    Runnable createDeleteTask(final List<NewReportEvent> events, final DeleteActionCallback callback) {
        if (events == null || events.isEmpty()) {
            // The shared no-op task also never calls the callback.
            return EMPTY_TASK;
        }
        return new Runnable() {
            @Override
            public void run() {
                int[] ids = toIdArray(events);
                // An empty id array, which toIdArray returns when the first event is null, counts
                // as a failed delete.
                if (ids == null || ids.length == 0) {
                    callback.onDeleteFailed();
                    return;
                }
                // Arrays.toString gives [3, 7]. Cutting off the brackets leaves 3, 7, so the text
                // becomes DELETE FROM statistic WHERE _id in (3, 7);. This text is only logged;
                // the actual delete below binds the ids as arguments.
                String select = Arrays.toString(ids);
                String where = select.substring(1, select.length() - 1);
                String sql = String.format("DELETE FROM %s WHERE %s in (%s);", "statistic", "_id", where);
                SLog.d(TAG, "Execute Delete sql " + sql);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    if (db == null || !db.isOpen()) {
                        callback.onDeleteFailed();
                        return;
                    }

                    // Each of the ids.length - 1 NUL chars becomes ?, and one more ? is appended,
                    // so 3 ids give ?,?,?. The check above makes the array size at least 0.
                    char[] c = new char[ids.length - 1];
                    String wh = new String(c).replace("\0", "?,") + "?";

                    int deleteSize = db.delete("statistic", "_id" + " IN (" + wh + ")",
                            toIdStrings(events));
                    SLog.d(TAG, "Execute Delete size = " + deleteSize);

                    // Any positive count counts as success, even if fewer rows than ids were
                    // removed.
                    if (deleteSize > 0) {
                        callback.onDeleteSuccess();
                    } else {
                        callback.onDeleteFailed();
                    }
                } catch (Exception e) {
                    callback.onDeleteFailed();
                    e.printStackTrace();
                } finally {
                    closeDatabase(db);
                }
            }

            private int[] toIdArray(List<NewReportEvent> events) {
                int[] ids = new int[0];
                if (events != null && !events.isEmpty() && events.get(0) != null) {
                    ids = new int[events.size()];
                    for (int i = 0; i < events.size(); i++) {
                        ids[i] = events.get(i).getDbId();
                    }
                }
                return ids;
            }

            // Built in the same order as toIdArray, so each ? is bound to the matching row id.
            private String[] toIdStrings(List<NewReportEvent> events) {
                String[] ids = new String[0];
                if (events != null && !events.isEmpty() && events.get(0) != null) {
                    ids = new String[events.size()];
                    for (int i = 0; i < events.size(); i++) {
                        ids[i] = String.valueOf(events.get(i).getDbId());
                    }
                }
                return ids;
            }
        };
    }

    /**
     * DB删除结果回调
     */
    public interface DeleteActionCallback {

        /**
         * 删除成功的回调
         */
        void onDeleteSuccess();

        void onDeleteFailed();
    }

    private static Runnable EMPTY_TASK = new Runnable() {
        @Override
        public void run() {
            // do nothing
        }
    };

    /**
     * Errors on close are printed and swallowed, so they never replace the result of the operation
     * that came before.
     */
    private static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
