package statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds events waiting for upload: table statistic(_id, data), where
 * data is the event JSON.
 */
class StatisticDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "statistic.db";
    private static final int DB_VERSION = 1;

    StatisticDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS statistic (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pending events are worth less than a working table: start again with an empty one.
        db.execSQL("DROP TABLE IF EXISTS statistic");
        onCreate(db);
    }
}
