/*
 * Supplies the SQL for Room's reusable delete statements on wrs_usage, with the statement chosen
 * by the type fixed at construction.
 */
package app.usage;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase;

// Type 0 clears the whole table; any other type deletes rows older than a given check time.
public final class ClearUsageStatement extends SharedSQLiteStatement {
    public final int statementType;

    public ClearUsageStatement(UsageDataBase database, int statementType) {
        super(database);
        this.statementType = statementType;
    }

    @Override
    public final String createQuery() {
        // Any type other than 0, such as the 1 that UsageDao passes, gives the cutoff delete whose
        // single placeholder the caller binds.
        switch (this.statementType) {
            case 0:
                return "DELETE FROM wrs_usage";
            default:
                return "DELETE FROM wrs_usage where CheckTime < ?";
        }
    }
}
