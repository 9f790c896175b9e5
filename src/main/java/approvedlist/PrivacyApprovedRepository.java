/*
 * A process-wide singleton over PrivacyApprovedDao. Reads and inserts go straight to the DAO,
 * while the two removals run the DAO's shared prepared statements by hand inside a Room
 * transaction. get fetches a DAO from the scan database on each call, but obtain ignores its
 * argument once instance exists, so the first DAO is the one kept.
 */
package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.PrivacyApprovedEntity;

/**
 * The approved (trusted) list: apps (Type 1, by package) and files (by path) that the user chose to
 * trust, so scans no longer report them.
 */
public final class PrivacyApprovedRepository {
    public static PrivacyApprovedRepository instance;
    public static final Object lock = new Object();
    public final PrivacyApprovedDao dao;

    public PrivacyApprovedRepository(PrivacyApprovedDao dao) {
        this.dao = dao;
    }

    /** The repository over the scan database's approved list. */
    public static PrivacyApprovedRepository get() {
        return obtain(com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase.dispatcher.getValue().privacyApprovedDao());
    }

    public static PrivacyApprovedRepository obtain(PrivacyApprovedDao dao) {
        synchronized (lock) {
            if (instance == null) {
                instance = new PrivacyApprovedRepository(dao);
            }
            return instance;
        }
    }

    /**
     * A null package returns false without querying.
     */
    public final boolean isTrustedApp(String packageName) {
        return packageName != null && dao.findByPackageAndType(packageName) != null;
    }

    public final boolean isTrustedFile(String path) {
        return path != null && dao.findByFileLocate(path) != null;
    }

    public final PrivacyApprovedEntity findByPackage(String packageName) {
        return dao.findByPackageAndType(packageName);
    }

    public final void insert(PrivacyApprovedEntity entity) {
        dao.insert(entity);
    }

    /** Removes a trusted app. */
    public final void remove(String packageName) {
        // Reuses the DAO's shared statement; every acquire is paired with the release in the
        // finally block.
        SharedSQLiteStatement delete = (SharedSQLiteStatement) dao.deleteAdapter;
        RoomDatabase db = (RoomDatabase) dao.database;
        // Room's check that this blocking call is not made inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = delete.acquire();
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        // The second parameter is fixed at 1, the app Type, so the delete only matches app rows.
        statement.bindLong(2, 1);
        // The change commits only when setTransactionSuccessful runs before endTransaction; an
        // exception from the update leaves it uncommitted.
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            delete.release(statement);
        }
    }

    /** Removes a trusted file. */
    public final void removeFile(String path) {
        // queryAdapter serves as the delete statement here, with the path as its only parameter.
        SharedSQLiteStatement delete = (SharedSQLiteStatement) dao.queryAdapter;
        RoomDatabase db = (RoomDatabase) dao.database;
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = delete.acquire();
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            delete.release(statement);
        }
    }
}
