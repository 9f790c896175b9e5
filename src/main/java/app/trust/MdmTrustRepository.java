/*
 * A lazily made singleton that reads Room's mdm_approved_list table by hand. getInstance builds it
 * under lock from the first dao passed. isTrusted runs one blocking query for an exact package,
 * certificate and version match.
 */
package app.trust;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import approvedlist.StateHolder;
import entity.MdmApprovedEntity;

/**
 * The apps that device management approved (mdm_approved_list), matched by package, certificate
 * hash and version.
 */
public final class MdmTrustRepository {
    public static MdmTrustRepository instance;
    public static final Object lock = new Object();
    public final StateHolder dao;

    public MdmTrustRepository(StateHolder dao) {
        this.dao = dao;
    }

    /**
     * Later calls get the first instance, and the dao they pass is ignored.
     */
    public static MdmTrustRepository getInstance(StateHolder dao) {
        synchronized (lock) {
            if (instance == null) {
                instance = new MdmTrustRepository(dao);
            }
            return instance;
        }
    }

    /** The approval of this package build, or null when it has none. */
    public final MdmApprovedEntity isTrusted(String packageName, String certHash, int versionCode) {
        // dao.context must hold the RoomDatabase, or this cast throws.
        RoomDatabase db = (RoomDatabase) dao.context;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * from mdm_approved_list where PackageName = ? and CertHash = ? and VersionCode = ?", 3);
        // A null name or hash is bound as NULL, and in SQL "= NULL" is never true, so such a
        // lookup returns null.
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        if (certHash == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, certHash);
        }
        query.bindLong(3, versionCode);
        // Room's check that this blocking query is not run inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int pkg = CursorUtil.getColumnIndexOrThrow(cursor, "PackageName");
            int cert = CursorUtil.getColumnIndexOrThrow(cursor, "CertHash");
            int version = CursorUtil.getColumnIndexOrThrow(cursor, "VersionCode");
            // Columns are looked up first, so a missing one throws even when no row matches. Only
            // the first matching row is used.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new MdmApprovedEntity(cursor.isNull(id) ? null : cursor.getString(id),
                    cursor.isNull(pkg) ? null : cursor.getString(pkg),
                    cursor.isNull(cert) ? null : cursor.getString(cert), cursor.getInt(version));
        } finally {
            // The cursor is closed and the query returned to Room's pool on every path, including
            // the early null return.
            cursor.close();
            query.release();
        }
    }
}
