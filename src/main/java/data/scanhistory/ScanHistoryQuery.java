/*
 * Supplies Room's shared-statement SQL for the scan_history table. The text is picked by
 * queryType, so one class backs several delete and purge-flag statements.
 */
package data.scanhistory;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

public final class ScanHistoryQuery extends SharedSQLiteStatement {
  public final int queryType;

  public ScanHistoryQuery(ScanDataBase scanDataBase, int queryType) {
    super(scanDataBase);
    this.queryType = queryType;
  }

  @Override
  public final String createQuery() {
    switch (this.queryType) {
      case 0:
        return "DELETE FROM scan_history";
      case 1:
        return "DELETE FROM scan_history where ScanTime < ?";
      case 2:
        return "DELETE FROM scan_history where _id = ?";
      case 3:
        return "UPDATE scan_history SET Purged = 1";
      // Every queryType outside 0 to 3, such as 4 or -1, falls here. It marks only the row whose
      // _id is bound as purged.
      default:
        return "UPDATE scan_history SET Purged = 1 WHERE _id = ?";
    }
  }
}
