/*
 * Opens mpa_feedback.db at schema version 1 with one table, FeebackData; queries must use that
 * exact spelling. Each row holds a token, an archive file name, a retry count, a type and extra
 * text. getInstance shares one helper built on the application context, so no activity is held by
 * it.
 */
package app.worker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The MPA feedback database: one row per feedback archive waiting to be sent.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "mpa_feedback.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS FeebackData (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT, file_name TEXT, retry_num INTEGER, type INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so rows waiting to be sent are
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS FeebackData");
        onCreate(db);
    }
}
