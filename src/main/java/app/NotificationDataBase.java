/*
 * Room generates the concrete class, and callers reach the history only through the DAO it
 * returns.
 */
package app;

import androidx.room.RoomDatabase;

import app.notice.data.NotificationDao;

/** The notification center's history (table notification_history). */
public abstract class NotificationDataBase extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
