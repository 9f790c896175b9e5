/*
 * SQLiteOpenHelper that serves one of two databases, chosen by which constructor is used. The
 * one-argument constructor opens "ssotoken.db" at schema version 2 and manages four single-column
 * text tables. The two-argument constructor opens "wtp.db" at version 14, and for it the create
 * and upgrade hooks do nothing. SQLiteOpenHelper calls onCreate on first open and onUpgrade when a
 * stored version is lower than the one passed here.
 */
package app.auth;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SsoDatabaseHelper extends SQLiteOpenHelper {
    // 0 selects the SSO token database, 1 the WTP database (which creates no tables here)
    public final int mVersion;

    public SsoDatabaseHelper(Context context) {
        // Raising this version number is what triggers onUpgrade on devices that already have the
        // file.
        super(context, "ssotoken.db", null, 2);
        this.mVersion = 0;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        switch (mVersion) {
            case 0:
                db.execSQL("CREATE TABLE ssotoken (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT NOT NULL);");
                db.execSQL("CREATE TABLE login (_id INTEGER PRIMARY KEY AUTOINCREMENT, islogin TEXT NOT NULL);");
                db.execSQL("CREATE TABLE oidc (_id INTEGER PRIMARY KEY AUTOINCREMENT, oidcstate TEXT NOT NULL);");
                db.execSQL("CREATE TABLE safetynet (_id INTEGER PRIMARY KEY AUTOINCREMENT, safetynet TEXT NOT NULL);");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (mVersion) {
            case 0:
                // Upgrading drops every table and rebuilds them through onCreate, so all stored
                // tokens, login flags, OIDC state and safetynet rows are lost. IF EXISTS keeps
                // this from failing when a table is absent.
                db.execSQL("DROP TABLE IF EXISTS ssotoken;");
                db.execSQL("DROP TABLE IF EXISTS login;");
                db.execSQL("DROP TABLE IF EXISTS oidc;");
                db.execSQL("DROP TABLE IF EXISTS safetynet;");
                onCreate(db);
                return;
            default:
                return;
        }
    }

    public SsoDatabaseHelper(Context context, int i) {
        super(context, "wtp.db", null, 14);
        this.mVersion = 1;
    }
}
