/*
 * Repository over TorriLioDao that records scan results, deletes old rows and turns scan_usage
 * queries into maps keyed by scan time for ScanUsageSource callers. Inserts and deletes run in
 * explicit transactions on the DAO's database, and reads go through the DAO's query methods.
 * getRecordedInstallTime reads no table; it builds its map from ScanStats and ScanSettings.
 */
package app.torrilio;

import android.database.sqlite.SQLiteException;

import androidx.core.app.l0_2;

import app.Utils;

import constants.Defaults;
import constants.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

import app.scan2.ScanSettings;
import app.scan2.ScanStats;

import androidx.sqlite.db.SupportSQLiteStatement;

import stats.ScanUsageSource;

public final class TorriLioRepository implements ScanUsageSource {
    public static final Object lock = new Object();
    public static TorriLioRepository instance;
    public final TorriLioDao dao;

    public final ArrayList getTorriLioBetween(long start, long end) {
        try {
            // Both bounds are divided by 1000 before the query, so 12345 becomes 12 and the
            // remainder is dropped; ScanTime is compared in units a thousand times coarser than
            // the arguments.
            Utils.logSevereTagged("d", (new StringBuilder()).append("getTorriLioInfoBetweenDate: start:").append(start / 1000L).append(" ;end:").append(end / 1000L).toString());
            return this.dao.getScanUsagesBetweenTimes(start / 1000L, end / 1000L);
        } catch (Exception e) {
            Utils.logExceptionTagged(Utils.getLogTag(), "getTorriLioInfoBetweenDate error", e);
            // Any failure, including a missing column, returns null instead of a list, so callers
            // must check for null.
            return null;
        }
    }

    @Override
    public final void insertTorriLio(int scanCount, int concerns, int highRiskConcerns, int fixed, long scanTime, String type) {
        // Built with the six-argument constructor, so each insert gets a fresh random id.
        TorriLio newTorriLio = new TorriLio(scanCount, concerns, highRiskConcerns, fixed, scanTime, type);
        try {
            this.dao.database.assertNotSuspendingTransaction();
            this.dao.database.beginTransaction();
            try {
                // setTransactionSuccessful is reached only if insert returns normally; otherwise
                // endTransaction rolls the insert back.
                this.dao.insertAdapter.insert(newTorriLio);
                this.dao.database.setTransactionSuccessful();
            } finally {
                this.dao.database.endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        Utils.logSevereTagged("d", l0_2.p("insert info:", scanCount, ";", concerns, ";").append(type).append(";time:").append(scanTime).toString());
    }

    @Override
    public final HashMap getFixedByTime(long start, long end) {
        // start and end reach the query unscaled, unlike getTorriLioBetween. Each key is scanTime
        // followed by "000", e.g. 1234 gives "1234000". Rows sharing a scanTime overwrite each
        // other, so the last one read wins.
        HashMap fixedByTime = new HashMap<String, Integer>();
        for(TorriLio usage : (ArrayList<TorriLio>) this.dao.getScanUsagesExcludingPreinstall(start, end))   {
            fixedByTime.put(usage.scanTime + "000", usage.fixed);
        }

        return fixedByTime;
    }

    @Override
    public final HashMap getScanCountByTime(long start, long end) {
        HashMap scanCountByTime = new HashMap<String, Integer>();
        // Works like getFixedByTime but records scanCount. Each of these map methods runs its own
        // query, so building all four maps takes four reads.
        for(TorriLio usage : (ArrayList<TorriLio>) this.dao.getScanUsagesExcludingPreinstall(start, end))   {
            scanCountByTime.put(usage.scanTime + "000", usage.scanCount);
        }

        return scanCountByTime;
    }

    @Override
    public final HashMap getHighRiskByTime(long start, long end) {
        HashMap highRiskByTime = new HashMap<String, Integer>();
        for(TorriLio usage : (ArrayList<TorriLio>) this.dao.getScanUsagesExcludingPreinstall(start, end))   {
            highRiskByTime.put(usage.scanTime + "000", usage.highRiskConcerns);
        }

        return highRiskByTime;
    }

    @Override
    public final HashMap getConcernsByTime(long start, long end) {
        HashMap concernsByTime = new HashMap<String, Integer>();
        for(TorriLio usage : (ArrayList<TorriLio>) this.dao.getScanUsagesExcludingPreinstall(start, end))   {
            concernsByTime.put(usage.scanTime + "000", usage.concerns);
        }

        return concernsByTime;
    }

    @Override
    public final void deleteBefore(long time) {
        // time is bound unscaled at index 1.
        this.dao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.dao.deleteQuery.acquire();
        _stmt.bindLong(1, time);
        this.dao.database.beginTransaction();
        try {
            _stmt.execute();
            this.dao.database.setTransactionSuccessful();
        } finally {
            this.dao.database.endTransaction();
            // Releasing in finally hands the shared statement back even when execute throws, so
            // the next deleteBefore can acquire it.
            this.dao.deleteQuery.release(_stmt);
        }
    }

    public TorriLioRepository(TorriLioDao dao) {
        this.dao = dao;
    }

    @Override
    public final HashMap getRecordedInstallTime() {
        int value = ValueHolder.DEFAULT_COUNT;
        int mode = Defaults.DEFAULT_COUNT;
        // The count is the virus count, plus the total risk count only when privacy scan is on,
        // minus the cleaner PUA count only when PUA cleaner scan is off. For example, 3 viruses,
        // privacy on with 2 risks, and PUA cleaner off with 1 PUA give "4".
        String count = Integer.toString(ScanStats.getVirusCount() + (ScanSettings.isAppPrivacyScan() ? ScanStats.getTotalRiskCount() : 0) - (!ScanSettings.isPuaCleanerScan() ? ScanStats.getCleanerPuaCount() : 0));
        long latestScanTime = ScanStats.getLatestScanTime();
        HashMap recordedInstallTime = new HashMap<String, String>();
        // The map has a single entry: the count string is the key and the latest scan time is the
        // value.
        recordedInstallTime.put(count, String.valueOf(latestScanTime));

        return recordedInstallTime;
    }
}
