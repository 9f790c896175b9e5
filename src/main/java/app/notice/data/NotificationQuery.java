/*
 * Supplies Room with one of three SQL statements on notification_history, chosen by the kind given
 * at construction, for reuse as a shared statement.
 */
package app.notice.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NotificationQuery extends SharedSQLiteStatement {
   public final int kind;

   public NotificationQuery(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      switch(this.kind) {
      case 0:
         return "DELETE FROM notification_history WHERE notificationId = ?";
      case 1:
         return "UPDATE notification_history SET unread = ? where notificationId = ?";
      // Any kind other than 0 or 1, including 2, selects this three-parameter update, bound as
      // unread, clickable, then notificationId.
      default:
         return "UPDATE notification_history SET unread = ?, clickable = ? where notificationId = ?";
      }
   }
}
