/*
 * Supplies the SQL for Room shared statements over the WtpBWList, WtpCache and WtpHistory tables,
 * picked by the kind given at construction. WtpDao builds one instance per kind and binds
 * arguments in the order of the question marks.
 */
package app.database;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

public final class WtpBwListQuery extends SharedSQLiteStatement {

  public final int kind;

  public WtpBwListQuery(WtpDataBase wtpDataBase, int kind) {
    super(wtpDataBase);
    this.kind = kind;
  }

  @Override
  public final String createQuery() {
    switch (kind) {
      case 0:
        return "UPDATE WtpBWList SET URL = ?, Name = ? WHERE _id = ?";
      case 1:
        return "DELETE FROM WtpBWList";
      case 2:
        return "DELETE FROM WtpBWList WHERE Type = ?";
      case 3:
        return "DELETE FROM WtpBWList WHERE _id = ?";
      case 4:
        return "DELETE FROM WtpCache";
      case 5:
        return "DELETE FROM WtpCache WHERE _id = ?";
      case 6:
        return "DELETE FROM WtpCache WHERE URL = ?";
      case 7:
        // Sets Purged = 1 to mark rows without deleting them. Types 0 and 2 are purged together
        // here, and types 1 and 3 in the next case.
        return "UPDATE WtpHistory SET Purged = 1 WHERE Type = 0 OR Type = 2";
      case 8:
        return "UPDATE WtpHistory SET Purged = 1 WHERE Type = 1 OR Type = 3";
      case 9:
        return "UPDATE WtpHistory SET Purged = 1 WHERE _id = ?";
      case 10:
        return "DELETE FROM WtpHistory WHERE _id = ?";
      case 11:
        return "DELETE FROM WtpHistory WHERE DateCreated <?";
      default:
        // Any kind above 11 keeps only the newest rows, with the LIMIT argument giving how many.
        // With 100 bound and 150 rows, the 50 oldest by DateCreated are deleted.
        return "DELETE FROM WtpHistory WHERE _id NOT IN (SELECT _id FROM WtpHistory ORDER BY DateCreated DESC LIMIT ? )";
    }
  }
}
