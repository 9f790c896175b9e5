/*
 * Supplies one of four DELETE statements, chosen by the tag given at construction. Tag 0 clears
 * wifi_history, 1 deletes history older than a bound time, 2 clears TrustedWifi, and any other
 * value deletes trusted rows by Bssid.
 */
package app.data.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WifiDeleteAdapter extends SharedSQLiteStatement {
    public final int tag;

    @Override
    public final String createQuery() {
        switch (tag) {
            case 0:
                return "DELETE FROM wifi_history";
            case 1:
                return "DELETE FROM wifi_history where CheckDate < ?";
            case 2:
                return "DELETE FROM TrustedWifi";
            default:
                return "DELETE FROM TrustedWifi WHERE Bssid = ?";
        }
    }

    public WifiDeleteAdapter(RoomDatabase database, int i) {
        super(database);
        this.tag = i;
    }
}
