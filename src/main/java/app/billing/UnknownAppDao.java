/*
 * Room data access for the unknown-app table. It keeps the database, an insertion adapter and two
 * shared delete statements, and reads the whole table into UnknownAppEntry objects.
 * DeleteUnknownByPackage reads database and deleteByPackageQuery from here.
 */
package app.billing;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.broadcast.AppVersion;
import app.entity.UnknownAppEntry;
import app.misc2.AppUtils;

import dao.DatabaseStatement;
import dao.EntityAdapter;

import java.util.ArrayList;

public final class UnknownAppDao {
    public final RoomDatabase database;

    public final SharedSQLiteStatement deleteAllQuery;

    public final SharedSQLiteStatement deleteByPackageQuery;

    public final EntityAdapter insertionAdapter;

    public UnknownAppDao(RoomDatabase database, int kind) {
        // kind 1 uses the statements of the dao package, any other kind the unknown-app delete queries
        if (kind == 1) {
            this.database = database;
            insertionAdapter = new EntityAdapter(this, database, 4);
            deleteAllQuery = new DatabaseStatement(database, 0);
            deleteByPackageQuery = new DatabaseStatement(database, 1);
        } else {
            this.database = database;
            insertionAdapter = new EntityAdapter(this, database, 21);
            // With these, deleteAllQuery empties mars_unknown_app, and deleteByPackageQuery
            // removes the rows whose PackageName matches its one bound parameter.
            this.deleteAllQuery = new UnknownAppDeleteQuery(database, 0);
            this.deleteByPackageQuery = new UnknownAppDeleteQuery(database, 1);
        }
    }

    public final ArrayList getAllUnknownApps() {
        // The query has no bind parameters, so it is acquired with an argument count of 0 and
        // returns every row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from mars_unknown_app", 0);
        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();

        Cursor cursor = AppVersion.query(db, query, false);
        ArrayList<UnknownAppEntry> list;
        try {
            // Column positions are looked up once by exact column name before the loop and reused
            // for every row.
            int idIndex = AppUtils.getColumnIndexCompat(cursor, "_id");
            int packageNameIndex = AppUtils.getColumnIndexCompat(cursor, "PackageName");
            int isUnknownIndex = AppUtils.getColumnIndexCompat(cursor, "isUnkown");
            int isEverTrustIndex = AppUtils.getColumnIndexCompat(cursor, "isEverTrust");
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String id;
                // A NULL _id or PackageName becomes a null string instead of being read through
                // getString.
                if (cursor.isNull(idIndex)) {
                    id = null;
                } else {
                    id = cursor.getString(idIndex);
                }

                String packageName;
                if (cursor.isNull(packageNameIndex)) {
                    packageName = null;
                } else {
                    packageName = cursor.getString(packageNameIndex);
                }

                list.add(new UnknownAppEntry(cursor.getInt(isUnknownIndex), cursor.getInt(isEverTrustIndex), id, packageName));
            }
        } finally {
            cursor.close();
            query.release();
        }

        return list;
    }
}
