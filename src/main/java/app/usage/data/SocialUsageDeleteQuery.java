/*
 * Shared Room delete statement on social_usage whose SQL is picked by a type code.
 */
package app.usage.data;

import androidx.room.SharedSQLiteStatement;

import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase;

public final class SocialUsageDeleteQuery extends SharedSQLiteStatement {

    public final int queryType;

    public SocialUsageDeleteQuery(UsageDataBase database, int type) {
        super(database);
        this.queryType = type;
    }

    @Override
    public final String createQuery() {
        switch (this.queryType) {
            case 0:
                return "DELETE FROM social_usage";
            // Every type except 0 gets this form, whose one placeholder the caller binds at index
            // 1.
            default:
                return "DELETE FROM social_usage where ScanTime < ?";
        }
    }
}
