/*
 * SQLite helper for the logCollector.db file, schema version 1, holding one log_history table of
 * _id, Token and logTime. onCreate creates the table. onUpgrade and onDowngrade share one routine
 * that, inside a single transaction, makes sure the table exists and has migrateLogHistory copy
 * its rows into log_history_temp and drop it. The routine then recreates log_history empty.
 * Overriding onDowngrade lets a file stored with a higher version open with this routine instead
 * of SQLiteOpenHelper's default downgrade error.
 */
package log.db;

import app.Utils;
import app.security.SecurityUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LogHistoryDbHelper extends SQLiteOpenHelper {
    public static final String TAG = SecurityUtils.getLogTag(LogHistoryDbHelper.class);

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        Utils.logSevereTagged(TAG, "Create database");
        // A null database is skipped; IF NOT EXISTS lets the statement run on a file that already
        // has the table.
        if (sqLiteDatabase != null) {
            Utils.logSevereTagged(TAG, "Create database Log history");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");
        }
    }

    public LogHistoryDbHelper(Context context) {
        // A null CursorFactory gives queries the default cursor; any stored version other than 1
        // on an existing file routes opening through onUpgrade or onDowngrade.
        super(context, "logCollector.db", (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sdb, int oldVer, int newVer) {
        Utils.logSevereTagged(TAG, kotlinx.serialization.json.internal.a_2.l("Upgrade database, oldVer:", oldVer, "  newVer:", newVer));
        if (sdb == null) {
            return;
        }
        // One transaction around every step means a failure in any of them rolls back the copy,
        // the drops and the recreate together.
        sdb.beginTransaction();
        try {
            sdb.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");
            migrateLogHistory(sdb);
            // After migration log_history is gone, and the CREATE that follows brings it back
            // empty, so a row with _id 7 is afterwards found only in log_history_temp.
            sdb.execSQL("DROP TABLE IF EXISTS log_history");
            sdb.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sdb, int oldVer, int newVer) {
        Utils.logSevereTagged(TAG, kotlinx.serialization.json.internal.a_2.l("Downgrade database, oldVer:", oldVer, "  newVer:", newVer));
        if (sdb == null) {
            return;
        }
        // Same steps as onUpgrade, so a downgrade also moves the rows out of log_history into
        // log_history_temp.
        sdb.beginTransaction();
        try {
            sdb.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");
            migrateLogHistory(sdb);
            sdb.execSQL("DROP TABLE IF EXISTS log_history");
            sdb.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    // Copies the rows of log_history into log_history_temp, then drops log_history.
    public static void migrateLogHistory(SQLiteDatabase sdb) {
        String tag = TAG;
        Utils.logSevereTagged(tag, "start migrate log history database");
        sdb.execSQL("CREATE TABLE IF NOT EXISTS log_history(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )");

        // All-null arguments read every row with all columns.
        Cursor c = sdb.query("log_history", null, null, null, null, null, null);
        while (c.moveToNext()) {
            ContentValues values = new ContentValues();
            // Each copied row keeps its key, so a source row with _id 7 goes into log_history_temp
            // with _id 7 and the same Token and logTime.
            values.put("_id", Integer.valueOf(c.getInt(c.getColumnIndex("_id"))));
            values.put("Token", c.getString(c.getColumnIndex("Token")));
            values.put("logTime", c.getString(c.getColumnIndex("logTime")));
            sdb.insert("log_history_temp", null, values);
            Utils.logSevereTagged(tag, "old record:" + values.toString());
        }
        c.close();
        sdb.execSQL("DROP TABLE IF EXISTS log_history");
    }
}
