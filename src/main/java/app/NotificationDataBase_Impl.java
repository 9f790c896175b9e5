/*
 * Room's generated database class wires the notification_history table to SQLite. createOpenHelper
 * hands the schema callback to the configured helper factory. The invalidation tracker watches
 * that one table for observers. notificationDao lazily creates one DAO per database and shares it
 * across threads. clearAllTables empties the history.
 */
package app;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.notice.data.NotificationDao;
import binding.AppLockCallback;

/** Room implementation of NotificationDataBase (tables from AppLockCallback kind 17). */
public final class NotificationDataBase_Impl extends NotificationDataBase {
    /**
     * volatile lets the unlocked read in notificationDao see a DAO that another thread has fully
     * built.
     */
    private volatile NotificationDao _notificationDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only notification_history is tracked, with no views or shadow tables, so observers are
        // told about changes to that table alone.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, Set<String>>(0), "notification_history");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, so clearing never blocks the UI.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction; endTransaction in finally commits only
            // when the delete succeeded and rolls back otherwise.
            super.beginTransaction();
            db.execSQL("DELETE FROM `notification_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks the stored identity hash against this one on open. Both hash
        // arguments are the same, so only a database carrying this hash opens without the schema
        // being recreated.
        final RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new AppLockCallback(this, 1, 17),
                "notification_history_v1", "notification_history_v1");
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The factory from the configuration builds the helper, so a test or a different SQLite
        // can be supplied through the builder.
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // There are no automatic migrations; a version change relies on the destructive fallback
        // set in DatabaseAccess.
        return new ArrayList<>();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<?>>();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // The DAO needs no type converters, hence the empty list.
        map.put(NotificationDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public NotificationDao notificationDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check under the lock stops two threads from building two DAOs.
        if (_notificationDao != null) {
            return _notificationDao;
        }
        synchronized (this) {
            if (_notificationDao == null) {
                _notificationDao = new NotificationDao(this, 0);
            }
            return _notificationDao;
        }
    }
}
