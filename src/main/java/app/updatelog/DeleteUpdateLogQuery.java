/*
 * Supplies the SQL for the shared delete statements on TMUpdateLog: mode 0 removes every row, and
 * any other mode removes the row whose _id equals the bound parameter.
 */
package app.updatelog;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.scan.internal.database.updatedb.UpdateDataBase;

public final class DeleteUpdateLogQuery extends SharedSQLiteStatement
{
    /**
     * Fixed at construction; UpdateLogStatements uses 0 and 1.
     */
    public final int mode;
    
    public DeleteUpdateLogQuery(final UpdateDataBase updateDataBase, final int mode) {
        super(updateDataBase);
        this.mode = mode;
    }
    
    @Override
    public final String createQuery() {
        switch (this.mode) {
            default: {
                return "DELETE FROM TMUpdateLog where _id = ?";
            }
            case 0: {
                return "DELETE FROM TMUpdateLog";
            }
        }
    }
}
