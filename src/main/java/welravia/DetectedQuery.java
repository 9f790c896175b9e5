/*
 * Supplies the SQL of one reusable Room delete statement, chosen by kind when Room builds the
 * statement.
 */
package welravia;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The write statements of the detected table (VirusDataBase): 0 empties it, 1 removes one entry by
 * its id, 2 removes the entries of one package.
 */
public final class DetectedQuery extends SharedSQLiteStatement {
   public final int kind;

   public DetectedQuery(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      // Any kind other than 0 or 1 gets the delete by package; the caller binds the ? as argument
      // 1 before running it.
      switch (this.kind) {
      case 0:
         return "DELETE FROM detected";
      case 1:
         return "DELETE FROM detected WHERE _id = ?";
      default:
         return "DELETE FROM detected WHERE malwarePackageName = ?";
      }
   }
}
