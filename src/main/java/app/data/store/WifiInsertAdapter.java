/*
 * Provides the two INSERT OR REPLACE statements WifiDao uses and binds an entity's fields to them.
 * Tag 0 selects wifi_history with a ScanRecord; any other tag selects TrustedWifi with a
 * TrustedWifiRecord. Room calls createQuery for the SQL and bind for each insert, so the object
 * passed must match the tag.
 */
package app.data.store;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import wifi.ScanRecord;
import wifi.TrustedWifiRecord;

public final class WifiInsertAdapter extends EntityInsertionAdapter {
    public final int tag;

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement qp, Object obj) {
        switch (tag) {
            case 0:
                ScanRecord wifiHistory = (ScanRecord) obj;
                String str = wifiHistory.id;
                // Null strings are bound as SQL NULL explicitly instead of being passed to
                // bindString.
                if (str == null) {
                    qp.bindNull(1);
                } else {
                    qp.bindString(1, str);
                }
                String str2 = wifiHistory.ssid;
                if (str2 == null) {
                    qp.bindNull(2);
                } else {
                    qp.bindString(2, str2);
                }
                // The int flags are widened to long for bindLong.
                qp.bindLong(3, wifiHistory.suspicious);
                qp.bindLong(4, wifiHistory.password);
                qp.bindLong(5, wifiHistory.issues);
                qp.bindLong(6, wifiHistory.checkDate);
                return;
            default:
                TrustedWifiRecord afterScanWifi = (TrustedWifiRecord) obj;
                String str3 = afterScanWifi.id;
                if (str3 == null) {
                    qp.bindNull(1);
                } else {
                    qp.bindString(1, str3);
                }
                String str4 = afterScanWifi.bssid;
                if (str4 == null) {
                    qp.bindNull(2);
                } else {
                    qp.bindString(2, str4);
                }
                String str5 = afterScanWifi.name;
                if (str5 == null) {
                    qp.bindNull(3);
                } else {
                    qp.bindString(3, str5);
                }
                qp.bindLong(4, afterScanWifi.dateCreated);
                return;
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // With OR REPLACE, a row whose _id already exists replaces the stored row instead of
        // failing the insert.
        switch (tag) {
            case 0:
                return "INSERT OR REPLACE INTO `wifi_history` (`_id`,`WifiSSID`,`WifiSuspicious`,`WifiPassword`,`WifiIssues`,`CheckDate`) VALUES (?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `TrustedWifi` (`_id`,`Bssid`,`Name`,`DateCreated`) VALUES (?,?,?,?)";
        }
    }

    public WifiInsertAdapter(RoomDatabase database, int i) {
        super(database);
        this.tag = i;
    }
}
